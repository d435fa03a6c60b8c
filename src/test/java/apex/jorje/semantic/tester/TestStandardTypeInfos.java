package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;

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

    public static final TypeInfo ITERATOR = GenericTypeInfo.builder()
            .setApexName("System.Iterator")
            .setBytecodeName("system/Iterator")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.INTERFACE)
            .setTypeArguments(ArgumentTypeInfos.T)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    public static final TypeInfo STATUS_CODE = StandardTypeInfoImpl.builder()
            .setApexName("System.StatusCode")
            .setBytecodeName("system/StatusCode")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.ENUM)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    private TestStandardTypeInfos() {
    }

    /**
     * System, with System.debug(Object).
     */
    public static final TypeInfo SYSTEM = StandardTypeInfoImpl.builder()
            .setApexName("System")
            .setBytecodeName("system/System")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL)
            .setMethods(Initializers.memoize(type -> MethodTableFactory.create(StandardMethodInfo.builder()
                    .setName("debug")
                    .setDefiningType(type)
                    .setReturnType(TypeInfos.VOID)
                    .setParameters(Parameter.builder().setName("o").setType(TypeInfos.OBJECT).build())
                    .setModifiers(ModifierGroups.GLOBAL_STATIC)
                    .setGenerated(Generated.BUILT_IN)
                    .build())))
            .buildResolved();
}
