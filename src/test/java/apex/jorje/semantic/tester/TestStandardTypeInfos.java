package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The standard classes the test sources use, as the caller's symbol provider would give them.
 */
public final class TestStandardTypeInfos {

    public static final TypeInfo APEX_PAGES_COMPONENT = StandardTypeInfoImpl.builder()
            .setApexName("ApexPages.Component")
            .setBytecodeName("apexpages/Component")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
            .buildResolved();

    private TestStandardTypeInfos() {
    }
}
