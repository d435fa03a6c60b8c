/*
 * Keeps a last-in-first-out stack of per-method code-generation contexts, so the top entry is
 * always the most recently pushed method. Each MethodContext bundles the method's MethodInfo, its
 * own LocalVariables, the ASM GeneratorAdapter that writes its bytecode, and a flag saying whether
 * code locations are suppressed. SuppressCodeLocationsCalculator computes that flag once, when the
 * context is built. Pending box and unbox types are mutable fields on the context, null until a
 * caller sets them.
 */
package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.common.iterable.EnclosingTypeIterable;
import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import com.google.common.collect.Queues;

import java.util.Deque;

import org.objectweb.asm.commons.GeneratorAdapter;

public class MethodStack {

    public static class SuppressCodeLocationsCalculator {
        private final MethodInfo methodInfo;

        public SuppressCodeLocationsCalculator(MethodInfo methodInfo) {
            this.methodInfo = methodInfo;
        }

        /**
         * The three clauses short-circuit in order, so later lookups run only when earlier ones
         * are false. Because && binds tighter than ||, the third clause needs an anonymous type
         * and a matching name together. For example, an anonymous type with a method named
         * "EXECUTE" is suppressed because equalsIgnoreCase ignores case, but the proxy prefix
         * check uses startsWith and is case-sensitive.
         */
        public boolean shouldSuppressCodeLocations() {
            // Suppress the code locations if any of the following are true:
            // 1) the method is a test
            // 2) the method's defining type, or any type enclosing it, is marked as testSetup
            // 3) the defining type is anonymous and the method name starts with
            //    __sfdc__proxy_ or is "execute"

            return methodInfo.getModifiers().some(ModifierTypeInfos.TEST_METHOD, AnnotationTypeInfos.IS_TEST) ||
                    MoreIterables.ensureAny(
                        new EnclosingTypeIterable(methodInfo.getDefiningType()),
                        type -> type.getModifiers().has(AnnotationTypeInfos.TEST_SETUP)
                    ) ||
                    methodInfo.getDefiningType().getUnitType() == UnitType.ANONYMOUS &&
                            (methodInfo
                                    .getName()
                                    .startsWith("__sfdc__proxy_") || methodInfo
                                    .getName()
                                    .equalsIgnoreCase("execute"));
        }
    }

    /**
     * Pushes and pops work at the head of the deque, and an ArrayDeque rejects null elements.
     */
    private final Deque<MethodContext> stack = Queues.newArrayDeque();

    public void push(MethodContext method) {
        stack.push(method);
    }

    public MethodContext pop() {
        // Throws NoSuchElementException when the stack is empty.
        return stack.pop();
    }

    public MethodContext peek() {
        // Returns null when the stack is empty, unlike pop.
        return stack.peek();
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public static class MethodContext {
        private final MethodInfo methodInfo;
        private final LocalVariables localVariables;
        private final GeneratorAdapter generatorAdapter;
        /**
         * Fixed at construction, so a later change to the method's modifiers does not update this
         * value.
         */
        private final boolean suppressCodeLocations;

        /**
         * A null value means no box is pending; the setter stores any value, null included,
         * without checks.
         */
        private TypeInfo pendingBox;

        private TypeInfo pendingUnbox;

        public MethodContext(MethodInfo methodInfo, GeneratorAdapter generatorAdapter) {
            this.methodInfo = methodInfo;
            this.generatorAdapter = generatorAdapter;
            // Each context gets a fresh LocalVariables, so a nested method pushed on top never
            // shares locals with the method below it.
            this.localVariables = new LocalVariables();
            this.pendingBox = null;
            this.pendingUnbox = null;
            suppressCodeLocations = new SuppressCodeLocationsCalculator(methodInfo)
                    .shouldSuppressCodeLocations();
        }

        public LocalVariables getLocalVariables() {
            return localVariables;
        }

        public MethodInfo getMethodInfo() {
            return methodInfo;
        }

        public boolean shouldSuppressCodeLocations() {
            return suppressCodeLocations;
        }

        public GeneratorAdapter getGeneratorAdapter() {
            return generatorAdapter;
        }

        public TypeInfo getPendingBox() {
            return pendingBox;
        }

        public void setPendingBox(TypeInfo pendingBox) {
            this.pendingBox = pendingBox;
        }

        public TypeInfo getPendingUnbox() {
            return pendingUnbox;
        }

        public void setPendingUnbox(TypeInfo pendingUnbox) {
            this.pendingUnbox = pendingUnbox;
        }
    }
}
