package apex.jorje.semantic.ast.context;

import apex.jorje.data.Loc;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * Writes bytecode into the method on top of the method stack. Calls that take a location also
 * record its line, unless the method suppresses code locations.
 */
public class Emitter {

    private static final Map<String, Type> UNBOXED = ImmutableMap.of(
            "java/lang/Boolean", Type.BOOLEAN_TYPE,
            "java/lang/Integer", Type.INT_TYPE,
            "java/lang/Long", Type.LONG_TYPE,
            "java/lang/Double", Type.DOUBLE_TYPE);

    private final MethodStack methodStack = new MethodStack();
    private final ProxyMethodTable proxyMethodTable = new ProxyMethodTable(this);
    /**
     * The last line recorded in each method.
     */
    private final Map<MethodStack.MethodContext, Integer> lines = Maps.newHashMap();
    private FieldInfo rawProperty;

    public MethodStack getMethodStack() {
        return methodStack;
    }

    /**
     * The type whose method is being emitted.
     */
    public TypeInfo getType() {
        return methodStack.peek().getMethodInfo().getDefiningType();
    }

    public ProxyMethodTable getProxyMethodTable() {
        return proxyMethodTable;
    }

    /**
     * The property whose own accessor is being emitted, or null: there, reads of that property go
     * to its backing field rather than its getter. Whoever emits accessors sets it.
     */
    public FieldInfo emitRawProperty() {
        return rawProperty;
    }

    public void setRawProperty(FieldInfo rawProperty) {
        this.rawProperty = rawProperty;
    }

    public void emitVar(Loc loc, int opcode, int slot) {
        adapter(loc).visitVarInsn(opcode, slot);
    }

    public void emitField(Loc loc, int opcode, FieldInfo field) {
        adapter(loc).visitFieldInsn(opcode, field.getDefiningType().getBytecodeName(), field.getName(),
                field.getType().getTypeSignature());
    }

    public void emit(Loc loc, AsmMethod method) {
        adapter(loc).visitMethodInsn(method.getOpcode(), method.getOwner(), method.getName(), method.getDescriptor(),
                method.isInterface());
    }

    public void emit(Loc loc, int opcode) {
        adapter(loc).visitInsn(opcode);
    }

    /**
     * Places the label here.
     */
    public void emit(Label label) {
        methodStack.peek().getGeneratorAdapter().mark(label);
    }

    public void emitJump(Loc loc, int opcode, Label label) {
        adapter(loc).visitJumpInsn(opcode, label);
    }

    public void push(Loc loc, String value) {
        adapter(loc).push(value);
    }

    public void push(Loc loc, boolean value) {
        adapter(loc).push(value);
    }

    public void emitType(Loc loc, int opcode, TypeInfo type) {
        adapter(loc).visitTypeInsn(opcode, type.getBytecodeName());
    }

    /**
     * Turns the primitive on the stack into the given boxed type, such as Boolean.
     */
    public void emitBox(TypeInfo type) {
        methodStack.peek().getGeneratorAdapter().valueOf(UNBOXED.get(type.getBytecodeName()));
    }

    private GeneratorAdapter adapter(Loc loc) {
        MethodStack.MethodContext context = methodStack.peek();
        GeneratorAdapter adapter = context.getGeneratorAdapter();
        if (loc instanceof Loc.RealLoc && !context.shouldSuppressCodeLocations()) {
            Integer line = ((Loc.RealLoc) loc).line;
            if (line > 0 && !line.equals(lines.put(context, line))) {
                Label label = new Label();
                adapter.mark(label);
                adapter.visitLineNumber(line, label);
            }
        }
        return adapter;
    }
}
