package apex.jorje.semantic.tester;

import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The SObjects the test sources use, as the caller's symbol provider would give them.
 */
public final class TestSObjectTypeInfos {

    private TestSObjectTypeInfos() {
    }

    public static final TypeInfo ACCOUNT = SObjectTypeInfo.builder()
            .setApexName("Account")
            .setBytecodeName("schema/Account")
            .buildResolved();
}
