package apex.jorje.semantic.bcl;

import org.objectweb.asm.Opcodes;

public final class ListMethods {

    private static final AsmMethod GET_FIRST_SOBJECT = new AsmMethod(Opcodes.INVOKESTATIC,
            "apex/runtime/ListMethods", "getFirstSObject", "(Ljava/util/List;Ljava/lang/String;)Lapex/runtime/SObject;",
            false);

    private ListMethods() {
    }

    /**
     * Takes the list and the element type's bytecode name from the stack and pushes the list's
     * only SObject.
     */
    public static AsmMethod getFirstSObjectBytecode() {
        return GET_FIRST_SOBJECT;
    }
}
