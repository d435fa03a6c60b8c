/*
 * Emits JVM bytecode through an Emitter that pushes the value of a resolved variable onto the
 * operand stack, with one visit method per kind of variable. Locals load from a slot, and fields
 * use GETSTATIC or GETFIELD. Properties either read their underlying field or call a getter or
 * proxy, and trigger members go through the trigger instance. For SObject field chains, Context
 * flags pick the step: intermediate links read the related value and, when emitLast is set, record
 * IFNULL jump labels in the shared branches list; the last link emits the final read and then
 * places every recorded label. The branches list is never cleared, so it carries labels from each
 * earlier visit into the next final link.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.bcl.ListMethods;
import apex.jorje.semantic.bcl.ObjectMethods;
import apex.jorje.semantic.bcl.TriggerMethods;
import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.SObjectTypeInfoUtil;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;

import java.util.List;

import org.objectweb.asm.Label;

import static org.objectweb.asm.Opcodes.ALOAD;
import static org.objectweb.asm.Opcodes.DUP;
import static org.objectweb.asm.Opcodes.GETFIELD;
import static org.objectweb.asm.Opcodes.GETSTATIC;
import static org.objectweb.asm.Opcodes.IFNONNULL;
import static org.objectweb.asm.Opcodes.IFNULL;
import static org.objectweb.asm.Opcodes.NEW;
import static org.objectweb.asm.Opcodes.POP;

public class VariableEmitLoadVisitor implements VariableVisitor<Void> {
    private final Expression expression;
    private final Emitter emitter;
    /**
     * Labels of the IFNULL jumps emitted for intermediate SObject links; they are placed after the
     * final link's read.
     */
    private final List<Label> branches;

    public VariableEmitLoadVisitor(Expression expression, Emitter emitter) {
        this.expression = expression;
        this.emitter = emitter;
        this.branches = Lists.newArrayList();
    }

    public Void visit(LocalInfo info, Context context) {
        // Locals are loaded as references with ALOAD from the slot the emitter assigns to this
        // local.
        emitter.emitVar(context.loc, ALOAD, info.getPosition(emitter));
        return null;
    }

    public Void visit(StandardFieldInfo var, Context context) {
        if (var.getModifiers().has(ModifierTypeInfos.STATIC)) {
            emitter.emitField(context.loc, GETSTATIC, var);
        } else {
            // The receiver `this` (slot 0) is loaded only when no qualifier preceded this
            // identifier; otherwise the previous link has already left the receiver on the stack.
            if (context.previous == IdentifierContext.NONE) {
                emitter.emitVar(context.loc, ALOAD, 0);
            }
            emitter.emitField(context.loc, GETFIELD, var);
        }

        return null;
    }

    public Void visit(StandardPropertyInfo var, Context context) {
        // Static properties need no receiver, and a qualified access already has one on the stack.
        if (context.previous == IdentifierContext.NONE && !var.getModifiers().has(ModifierTypeInfos.STATIC)) {
            emitter.emitVar(context.loc, ALOAD, 0);
        }
        // When the emitter names this very property (an identity check) as the one to read raw,
        // the backing field is read directly and the getter is bypassed.
        if (var == emitter.emitRawProperty()) {
            FieldInfo fieldInfo = var.getUnderlyingField();
            if (fieldInfo.getModifiers().has(ModifierTypeInfos.STATIC)) {
                emitter.emitField(context.loc, GETSTATIC, fieldInfo);
            } else {
                emitter.emitField(context.loc, GETFIELD, fieldInfo);
            }
        } else {
            MethodInfo getter = var.getProperty().getGetter();
            // A proxy from the emitter's table, looked up by the accessing expression's type and
            // the property's defining type, replaces the getter when one exists; otherwise the
            // getter's own method is invoked.
            MethodInfo proxy = emitter.getProxyMethodTable().get(context.loc, expression.getDefiningType(), var.getDefiningType(), getter);
            AsmMethod asmMethod = proxy != null ? proxy.getAsmMethod() : getter.getAsmMethod();

            emitter.emit(context.loc, asmMethod);
        }

        return null;
    }

    public Void visit(TriggerFieldInfo var, Context context) {
        // Trigger fields are always read from the trigger instance, which is fetched first under a
        // synthetic location.
        emitter.emit(Loc._SyntheticLoc(), TriggerMethods.getTriggerInstance());
        emitter.emitField(context.loc, GETFIELD, var);
        return null;
    }

    public Void visit(TriggerPropertyInfo var, Context context) {
        // The raw read mirrors the standard-property case, except that an unqualified receiver is
        // the trigger instance rather than `this`; the getter path loads the trigger instance
        // whatever context.previous is.
        if (var == emitter.emitRawProperty()) {
            if (var.getModifiers().has(ModifierTypeInfos.STATIC)) {
                emitter.emitField(context.loc, GETSTATIC, var);
            } else {
                if (context.previous == IdentifierContext.NONE) {
                    emitter.emit(Loc._SyntheticLoc(), TriggerMethods.getTriggerInstance());
                }
                emitter.emitField(context.loc, GETFIELD, var);
            }
        } else {
            emitter.emit(Loc._SyntheticLoc(), TriggerMethods.getTriggerInstance());
            emitter.emit(context.loc, var.getProperty().getGetter().getAsmMethod());
        }

        return null;
    }

    public Void visit(SObjectFieldInfo var, Context context) {
        // There are three cases by chain position. A non-last link reads the related value by
        // field name. A last link with emitLast false only pushes the field's bytecode name and
        // emits no read. Otherwise the final value is read and defaulted.
        if (!context.isLast) {
            emitter.push(context.loc, var.getBytecodeName());
            emitter.emit(context.loc, SObjectTypeInfoUtil.getMethodsForEmit(var.getDefiningType()).getValueMethod());

            // If we know this var is the last and we have chained checks emit null checks for the prior variables
            if (context.emitLast) {
                // DUP keeps the value while IFNULL consumes the copy, so a null skips the
                // remaining links and reaches the label with null still on the stack.
                emitter.emit(context.loc, DUP);
                Label branch = new Label();
                emitter.emitJump(context.loc, IFNULL, branch);
                branches.add(branch);
            }
        } else if (context.isLast && !context.emitLast) {
            emitter.push(context.loc, var.getBytecodeName());
        } else {
            // The read methods come from the first SObject type recorded in the context when
            // present, and otherwise from the field's own defining type.
            SObjectTypeInfo.MethodsForEmit methodsForEmit = SObjectTypeInfoUtil.getMethodsForEmit(MoreObjects.firstNonNull(context.firstSObjectTypeInfo, var.getDefiningType()));

            // Regular values and foreign keys each use their own getter keyed by bytecode name.
            // Aggregate child-list fields push the field name and the element type's Apex name,
            // and use the select variant when the expression's options mark a list for-each.
            switch (var.getCategory()) {
                case REGULAR:
                    emitter.push(context.loc, var.getBytecodeName());
                    emitter.emit(context.loc, methodsForEmit.getRegularValueMethod());
                    break;
                case FOREIGN_KEY:
                    emitter.push(context.loc, var.getBytecodeName());
                    emitter.emit(context.loc, methodsForEmit.getValueMethod());
                    break;
                case AGGREGATE:
                    assert SObjectTypeInfoUtil.isConcreteSObjectList(var.getType()) : "this should be a concrete sobject list";
                    TypeInfo elementType = CollectionTypeInfoUtil.getElementType(var.getType());
                    emitter.push(context.loc, var.getName());
                    emitter.push(context.loc, elementType.getApexName());
                    emitter.emit(context.loc, this.expression.getOptions().isListForEachStatement ? methodsForEmit.getAggregateForSelectMethod() : methodsForEmit.getAggregateMethod());
                    break;
                default:
                    throw new UnexpectedCodePathException();
            }

            // Every label recorded by earlier links lands here, after the final read, so a null
            // from any link rejoins the normal path and goes through the defaulting below.
            branches.forEach(emitter::emit);
            // A null list becomes a new empty list of the field's type: IFNONNULL keeps a non-null
            // value; otherwise the null is popped and NEW, DUP and the constructor call leave the
            // fresh instance.
            if (CollectionTypeInfoUtil.isList(var.getType())) {
                emitter.emit(context.loc, DUP);
                Label end = new Label();
                emitter.emitJump(context.loc, IFNONNULL, end);
                emitter.emit(context.loc, POP);
                emitter.emitType(context.loc, NEW, var.getType());
                emitter.emit(context.loc, DUP);
                emitter.emit(context.loc, ObjectMethods.constructor(var.getType()));
                emitter.emit(end);
            } else if (var.getType().equals(TypeInfos.BOOLEAN)) {
                emitter.emit(context.loc, DUP);
                Label end = new Label();
                emitter.emitJump(context.loc, IFNONNULL, end);
                emitter.emit(context.loc, POP);
                emitter.push(context.loc, false);
                emitter.emitBox(TypeInfos.BOOLEAN);
                emitter.emit(end);
            }
        }
        return null;
    }

    @Override
    public Void visit(SObjectListPeelInfo var, Context context) {
        // Calls ListMethods.getFirstSObjectBytecode with the element type's bytecode name, then
        // loads the wrapped variable with this same visitor and context, so any labels it records
        // join the shared list.
        emitter.push(context.loc, var.getElementType().getBytecodeName());
        emitter.emit(context.loc, ListMethods.getFirstSObjectBytecode());
        var.getVariable().accept(this, context);
        return null;
    }

    @Override
    public Void visit(DynamicFieldInfo var, Context context) {
        // A dynamic field without a load emitter emits nothing and leaves the stack unchanged.
        if (var.getLoadEmitter() != null) {
            var.getLoadEmitter().emit(emitter, var, context);
        }

        return null;
    }
}
