/*
 * Builds resolved TypeInfo constants for a small set of standard System and Schema types, and ALL
 * lists them for a symbol provider to register by Apex name. Most constants go through create,
 * which fixes the System namespace and GLOBAL modifiers, derives the bytecode name from the Apex
 * name, and installs a method table when given an initializer. Each initializer receives the type
 * being built and calls method to make StandardMethodInfos with parameters named p0, p1 and so on.
 * The few constants that need generics, other modifiers, another namespace or a differently
 * spelled bytecode name use a builder directly.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard classes the test sources use, as the caller's symbol provider would give them.
 */
public final class TestStandardTypeInfos {

    /**
     * Built with the builder because it needs GLOBAL_VIRTUAL modifiers and a bytecode name,
     * apexpages/Component, that replacing the dots of its Apex name would not give; no unit type
     * is set here.
     */
    public static final TypeInfo APEX_PAGES_COMPONENT = StandardTypeInfoImpl.builder()
            .setApexName("ApexPages.Component")
            .setBytecodeName("apexpages/Component")
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
            .buildResolved();

    /**
     * A generic interface with the type argument ArgumentTypeInfos.T, which create cannot make
     * because it always builds a StandardTypeInfoImpl.
     */
    public static final TypeInfo ITERATOR = GenericTypeInfo.builder()
            .setApexName("System.Iterator")
            .setBytecodeName("system/Iterator")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.INTERFACE)
            .setTypeArguments(ArgumentTypeInfos.T)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    /**
     * An enum type; no enum values are declared for it here.
     */
    public static final TypeInfo STATUS_CODE = StandardTypeInfoImpl.builder()
            .setApexName("System.StatusCode")
            .setBytecodeName("system/StatusCode")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.ENUM)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    /**
     * Same shape as ITERATOR: a generic interface over ArgumentTypeInfos.T.
     */
    public static final TypeInfo ITERABLE = GenericTypeInfo.builder()
            .setApexName("System.Iterable")
            .setBytecodeName("system/Iterable")
            .setNamespace(Namespaces.SYSTEM)
            .setUnitType(UnitType.INTERFACE)
            .setTypeArguments(ArgumentTypeInfos.T)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    /**
     * System.debug(Object) and System.assert(Boolean); System.runAs is a statement.
     */
    public static final TypeInfo SYSTEM = create("System.System", UnitType.CLASS, type -> ImmutableList.of(
            method(type, ModifierGroups.GLOBAL_STATIC, TypeInfos.VOID, "debug", TypeInfos.OBJECT),
            method(type, ModifierGroups.GLOBAL_STATIC, TypeInfos.VOID, "assert", TypeInfos.BOOLEAN)));

    /**
     * query is the only method given: static, taking a String and returning
     * ReifiedTypeInfos.SOBJECT_LIST.
     */
    public static final TypeInfo DATABASE = create("System.Database", UnitType.CLASS, type -> ImmutableList.of(
            method(type, ModifierGroups.GLOBAL_STATIC, ReifiedTypeInfos.SOBJECT_LIST, "query", TypeInfos.STRING)));

    /**
     * The type of a class literal such as Foo.class.
     */
    public static final TypeInfo TYPE = create("System.Type", UnitType.CLASS, null);

    /**
     * Also named Package.Version: the type of a package version such as Package.Version.1.0.
     */
    public static final TypeInfo VERSION = create("System.Version", UnitType.CLASS, null);

    /**
     * Has no methods (null initializer) and serves as the parameter type of execute in SCHEDULABLE
     * below.
     */
    public static final TypeInfo SCHEDULABLE_CONTEXT = create("System.SchedulableContext", UnitType.INTERFACE, null);

    /**
     * execute is GLOBAL without STATIC, unlike the System and Database methods, so it is an
     * instance method of the interface.
     */
    public static final TypeInfo SCHEDULABLE = create("System.Schedulable", UnitType.INTERFACE, type -> ImmutableList.of(
            method(type, ModifierGroups.GLOBAL, TypeInfos.VOID, "execute", SCHEDULABLE_CONTEXT)));

    /**
     * Its namespace is the string Schema rather than Namespaces.SYSTEM, the only constant here
     * outside System.
     */
    public static final TypeInfo SOBJECT_FIELD = StandardTypeInfoImpl.builder()
            .setApexName("Schema.SObjectField")
            .setBytecodeName("schema/SObjectField")
            .setNamespace("Schema")
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    /**
     * Must stay after every constant it names, since Java rejects a forward reference by simple
     * name in a static initializer; a constant left out of this list is not registered by
     * TestSymbolProvider.
     */
    public static final List<TypeInfo> ALL = ImmutableList.of(APEX_PAGES_COMPONENT, ITERATOR, STATUS_CODE, ITERABLE,
            SYSTEM, DATABASE, TYPE, VERSION, SCHEDULABLE_CONTEXT, SCHEDULABLE, SOBJECT_FIELD);

    /**
     * Holds constants only and is never instantiated.
     */
    private TestStandardTypeInfos() {
    }

    /**
     * A method of a standard type; its parameters are named p0, p1...
     */
    static MethodInfo method(TypeInfo definingType, ModifierGroup modifiers, TypeInfo returnType, String name,
            TypeInfo... parameterTypes) {
        List<Parameter> parameters = new ArrayList<>();
        for (TypeInfo parameterType : parameterTypes) {
            // The name reads parameters.size() before the add, so the first parameter is p0 and
            // the second p1; with no parameter types the list stays empty.
            parameters.add(Parameter.builder()
                    .setDefiningType(definingType)
                    .setName("p" + parameters.size())
                    .setType(parameterType)
                    .build());
        }
        // The defining type is the type passed to the initializer, so every method points back to
        // the type whose table holds it.
        return StandardMethodInfo.builder()
                .setName(name)
                .setDefiningType(definingType)
                .setReturnType(returnType)
                .setParameters(parameters)
                .setModifiers(modifiers)
                .setGenerated(Generated.BUILT_IN)
                .build();
    }

    private static TypeInfo create(String apexName, UnitType unitType, Initializer<List<MethodInfo>, TypeInfo> methods) {
        // The bytecode name swaps each dot for a slash, so System.Schedulable becomes
        // System/Schedulable.
        StandardTypeInfoImpl.Builder builder = StandardTypeInfoImpl.builder()
                .setApexName(apexName)
                .setBytecodeName(apexName.replace('.', '/'))
                .setNamespace(Namespaces.SYSTEM)
                .setUnitType(unitType)
                .setModifiers(ModifierGroups.GLOBAL);
        // A null initializer, as for TYPE, VERSION and SCHEDULABLE_CONTEXT, sets no method table
        // here.
        if (methods != null) {
            // The initializer runs on the finished type, which does not exist until buildResolved
            // returns; that is why each method list is a function of the type rather than a list
            // given up front.
            builder.setMethods(Initializers.memoize(type -> MethodTableFactory.create(methods.get(type))));
        }
        return builder.buildResolved();
    }
}
