package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.stream.Collectors;

import org.objectweb.asm.Opcodes;

/**
 * A method as a call instruction names it: the invoke opcode, the owner's internal name, the name
 * and the JVM descriptor.
 */
public final class AsmMethod {

    private final int opcode;
    private final String owner;
    private final String name;
    private final String descriptor;
    private final boolean isInterface;

    public AsmMethod(int opcode, String owner, String name, String descriptor, boolean isInterface) {
        this.opcode = opcode;
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
        this.isInterface = isInterface;
    }

    /**
     * The call of a method as emitted: type parameters erased, static, special for a constructor,
     * interface on an interface type, virtual otherwise.
     */
    public static AsmMethod create(MethodInfo method) {
        TypeInfo owner = method.getDefiningType();
        Signature signature = method.getEmitSignature();
        String descriptor = signature.getParameterTypes().stream().map(TypeInfo::getTypeSignature)
                .collect(Collectors.joining("", "(", ")")) + signature.getReturnType().getTypeSignature();
        boolean isInterface = owner.getUnitType() == UnitType.INTERFACE;
        int opcode = method.isConstructor() ? Opcodes.INVOKESPECIAL
                : method.getModifiers().has(ModifierTypeInfos.STATIC) ? Opcodes.INVOKESTATIC
                : isInterface ? Opcodes.INVOKEINTERFACE
                : Opcodes.INVOKEVIRTUAL;
        return new AsmMethod(opcode, owner.getBytecodeName(), method.getName(), descriptor, isInterface);
    }

    public int getOpcode() {
        return opcode;
    }

    public String getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public boolean isInterface() {
        return isInterface;
    }
}
