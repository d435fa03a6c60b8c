/*
 * Names the JVM call to a type's constructor that takes no arguments.
 */
package apex.jorje.semantic.bcl;

import apex.jorje.semantic.symbol.type.TypeInfo;

import org.objectweb.asm.Opcodes;

public final class ObjectMethods {

    private ObjectMethods() {
    }

    /**
     * The type's constructor without parameters.
     */
    public static AsmMethod constructor(TypeInfo type) {
        // The object being built must already be on the stack; "()V" means no arguments and no
        // return value.
        return new AsmMethod(Opcodes.INVOKESPECIAL, type.getBytecodeName(), "<init>", "()V", false);
    }
}
