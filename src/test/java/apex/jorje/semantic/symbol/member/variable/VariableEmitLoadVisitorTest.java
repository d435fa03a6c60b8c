/*
 * Compiles sources through a ValidationTester whose additional pass visits every node and tracks
 * the method info around each method. Each VariableExpression it meets is emitted into a fresh ASM
 * method node. The instructions are turned into one text line per expression. The tests compare
 * those lines, in visiting order, against the expected loads for locals, parameters, fields,
 * properties, SObject field chains and Trigger members.
 */
package apex.jorje.semantic.symbol.member.variable;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.contains;

import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.VariableExpression;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.util.Textifier;
import org.objectweb.asm.util.TraceMethodVisitor;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Emits every name an additional pass meets in compiled sources, each into a method of its own,
 * made from the method being compiled (outside one, a public method m), and compares the
 * instructions, without line numbers and the labels nothing jumps to.
 */
public class VariableEmitLoadVisitorTest {

    /**
     * One entry per variable expression, in the order the pass reaches them, cleared before each
     * test.
     */
    private final List<String> emitted = new ArrayList<>();
    /**
     * The info of the method being visited, or null outside any method, as in a trigger body.
     */
    private MethodInfo method;
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() {
        emitted.clear();
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.setAdditionalPass(new AstVisitor<AdditionalPassScope>() {
            @Override
            protected boolean defaultVisit() {
                return true;
            }

            @Override
            public boolean visit(Method node, AdditionalPassScope scope) {
                method = node.getMethodInfo();
                return true;
            }

            @Override
            public void visitEnd(Method node, AdditionalPassScope scope) {
                // Reset at the method's end, so expressions after it fall back to the default
                // method built in emit.
                method = null;
            }

            @Override
            public boolean visit(Expression node, AdditionalPassScope scope) {
                // Only variable expressions are emitted, yet returning true still visits their
                // children.
                if (node instanceof VariableExpression) {
                    emitted.add(emit((VariableExpression) node, method));
                }
                return true;
            }
        });
    }

    private static String emit(VariableExpression expression, MethodInfo info) {
        // Outside a method, the expression is emitted into a public void method m with no
        // parameters, defined on the expression's defining type.
        if (info == null) {
            info = StandardMethodInfo.builder()
                    .setName("m")
                    .setDefiningType(expression.getDefiningType())
                    .setReturnType(TypeInfos.VOID)
                    .setGenerated(Generated.USER)
                    .setModifiers(ModifierGroups.PUBLIC)
                    .build();
        }
        // A static method gets ACC_STATIC and any other gets ACC_PUBLIC. GeneratorAdapter treats
        // the second as an instance method, so argument slots start after this.
        int access = info.getModifiers().has(ModifierTypeInfos.STATIC) ? Opcodes.ACC_STATIC : Opcodes.ACC_PUBLIC;
        String descriptor = info.getAsmMethod().getDescriptor();
        MethodNode method = new MethodNode(access, info.getName(), descriptor, null, null);
        GeneratorAdapter adapter = new GeneratorAdapter(method, access, info.getName(), descriptor);
        Emitter emitter = new Emitter();
        // The expression emits into the context on top of the emitter's method stack, so that
        // context is pushed first.
        emitter.getMethodStack().push(new MethodStack.MethodContext(info, adapter));
        expression.emit(emitter);
        // After all instructions are emitted, the context is popped and its local variables are
        // marked ended on the adapter.
        emitter.getMethodStack().pop().getLocalVariables().markEnd(adapter);
        Textifier text = new Textifier();
        method.instructions.accept(new TraceMethodVisitor(text));
        // Textifier lines are trimmed, and LINENUMBER lines are dropped.
        List<String> lines = text.getText().stream().map(line -> line.toString().trim())
                .filter(line -> !line.startsWith("LINENUMBER")).collect(Collectors.toList());
        // A label line such as L3 is kept only when some line ends with ' L3', that is, jumps to
        // it. Then every trailing label name becomes a bare L so numbering does not matter.
        // Example: 'DUP', 'IFNULL L3', 'LDC ...', 'L3' becomes 'DUP | IFNULL L | LDC ... | L'.
        return lines.stream().filter(line -> !line.matches("L\\d+") || lines.stream().anyMatch(
                jump -> jump.endsWith(" " + line))).map(line -> line.replaceAll("L\\d+$", "L"))
                .collect(Collectors.joining(" | "));
    }

    @Test
    public void testReads() {
        tester.assertSuccess("public class Foo {\n"
                + "    Integer count;\n"
                + "    static Integer total;\n"
                + "    Integer size { get; }\n"
                + "    void m(Account a) {\n"
                + "        Integer x = 1;\n"
                + "        Object o1 = x;\n"
                + "        Object o2 = count;\n"
                + "        Object o3 = Foo.total;\n"
                + "        Object o4 = size;\n"
                + "        Object o5 = a.Owner.Name;\n"
                + "    }\n"
                + "}",
                "trigger T on Account (before insert) { Boolean b = Trigger.isInsert; List<Account> l = Trigger.new; }");
        // x is in slot 2 because this is 0 and a is 1. The instance field and the property load
        // this first, and the static field uses GETSTATIC. The chain fetches Owner with
        // getSObject, then jumps past the Name read when Owner is null. Trigger members go through
        // Trigger.getInstance.
        assertThat(emitted, contains(
                "ALOAD 2",
                "ALOAD 0 | GETFIELD Foo.count : Ljava/lang/Integer;",
                "GETSTATIC Foo.total : Ljava/lang/Integer;",
                "ALOAD 0 | INVOKEVIRTUAL Foo.size ()Ljava/lang/Integer;",
                "ALOAD 1 | LDC \"Owner\" | INVOKEVIRTUAL schema/Account.getSObject (Ljava/lang/String;)Ljava/lang/Object;"
                        + " | DUP | IFNULL L | LDC \"Name\""
                        + " | INVOKEVIRTUAL schema/Account.get (Ljava/lang/String;)Ljava/lang/Object; | L",
                "INVOKESTATIC apex/runtime/Trigger.getInstance ()Lapex/runtime/Trigger;"
                        + " | GETFIELD apex/runtime/Trigger.isInsert : Ljava/lang/Boolean;",
                "INVOKESTATIC apex/runtime/Trigger.getInstance ()Lapex/runtime/Trigger;"
                        + " | INVOKEVIRTUAL apex/runtime/Trigger.new ()Ljava/util/List;"));
    }

    @Test
    public void testArgumentSlots() {
        // Parameters are read from their argument slots, after this in an instance method; locals
        // of the body get fresh slots past them.
        tester.assertSuccess("public class Slots {\n"
                + "    public Integer sum(Integer a, Integer b) { Integer c = a; Integer d = c; return b; }\n"
                + "    static Integer twice(Integer p) { Integer q = p; return q; }\n"
                + "}");
        // In sum, a=1, b=2 and c=3: c = a loads 1, d = c loads 3, return b loads 2. In the static
        // twice, p=0 and q=1: q = p loads 0, return q loads 1.
        assertThat(emitted, contains("ALOAD 1", "ALOAD 3", "ALOAD 2", "ALOAD 0", "ALOAD 1"));
    }

    @Test
    public void testStoreTarget() {
        // Stored, the chain checks for no null and leaves the receiver and the last field's name.
        tester.assertSuccess("public class Foo { void m(Account a) { a.Owner.Name = 'x'; } }");
        // Compared with the read in testReads, the DUP, IFNULL, get call and label are absent, and
        // the output ends at LDC "Name".
        assertThat(emitted, contains("ALOAD 1 | LDC \"Owner\""
                + " | INVOKEVIRTUAL schema/Account.getSObject (Ljava/lang/String;)Ljava/lang/Object; | LDC \"Name\""));
    }
}
