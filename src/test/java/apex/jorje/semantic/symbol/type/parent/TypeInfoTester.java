/*
 * Supplies fixed TypeInfo fixtures and factory methods for parent-resolution tests. The static
 * constants are built with buildResolved() and an empty ParentTable, so they carry no parents.
 * Several of them share the name Foo but differ in kind (enum, class, interface), in modifiers and
 * in the number of type arguments. The create methods instead pass TestTypeInfos.create a
 * compilation unit that names its super type or interfaces only by reference. The two system-type
 * methods put their unit in a source file in the SYSTEM namespace.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestTypeInfos;

final class TypeInfoTester {

    /**
     * Enum named Foo with no parents, built from an empty source and an empty enum unit; it shares
     * its name with the class and interface fixtures below, so a test chooses among them by kind.
     */
    static final TypeInfo ENUM_FOO =
        StandardTypeInfoImpl.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyEnum("Foo")
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Class Foo gets the GLOBAL_VIRTUAL modifier group, which CLASS_FINAL_BAR and CLASS_BAZ below
     * never set.
     */
    static final TypeInfo CLASS_FOO =
        StandardTypeInfoImpl.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyClass("Foo")
            )
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Bar gets no setModifiers call, so it lacks the GLOBAL_VIRTUAL group that CLASS_FOO carries.
     */
    static final TypeInfo CLASS_FINAL_BAR =
        StandardTypeInfoImpl.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyClass("Bar")
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final TypeInfo CLASS_BAZ =
        StandardTypeInfoImpl.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyClass("Baz")
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Plain interface Foo with no type arguments; INTERFACE_FOO_U and INTERFACE_FOO_U_T reuse the
     * same name and unit kind but are built with GenericTypeInfo.
     */
    static final TypeInfo INTERFACE_FOO =
        StandardTypeInfoImpl.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyInterface("Foo")
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final GenericTypeInfo INTERFACE_FOO_U =
        GenericTypeInfo.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyInterface("Foo")
            )
            .setTypeArguments(
                ArgumentTypeInfos.U
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Type arguments are given in the order U then T; the references built from "Foo", "Baz" and
     * "String" in the generic create methods below carry the same count of two names after Foo.
     */
    static final GenericTypeInfo INTERFACE_FOO_U_T =
        GenericTypeInfo.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyInterface("Foo")
            )
            .setTypeArguments(
                ArgumentTypeInfos.U,
                ArgumentTypeInfos.T
            )
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Generic counterparts of CLASS_FOO with the same name and GLOBAL_VIRTUAL group, taking one
     * argument (U) here and two (U, T) in CLASS_FOO_U_T.
     */
    static final GenericTypeInfo CLASS_FOO_U =
        GenericTypeInfo.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyClass("Foo")
            )
            .setTypeArguments(
                ArgumentTypeInfos.U
            )
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    static final GenericTypeInfo CLASS_FOO_U_T =
        GenericTypeInfo.builder()
            .setFileBase(
                TestConstants.EMPTY_SOURCE,
                CompilationUnitBuilder.emptyClass("Foo")
            )
            .setTypeArguments(
                ArgumentTypeInfos.U,
                ArgumentTypeInfos.T
            )
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
            .setParents(ParentTable.EMPTY)
            .buildResolved();

    /**
     * Private constructor, so the class serves only as a holder of its static fixtures and
     * factories.
     */
    private TypeInfoTester() {
    }

    /**
     * Each create method builds a fresh TypeInfo through TestTypeInfos.create. The parent is given
     * only as a type reference by name and is not linked to any fixture object above. Every one of
     * these methods also sets the Virtual modifier with no source location.
     */
    static TypeInfo createClassBarExtendsFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setSuperType(
                    JadtTester.type("Foo")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    /**
     * Same as createClassBarExtendsFoo, except that Foo is listed as an interface rather than as
     * the super type.
     */
    static TypeInfo createClassBarImplementsFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setInterfaces(
                    JadtTester.type("Foo")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    /**
     * The caller's string is passed after "Foo" to JadtTester.type. For example,
     * createClassBarImplementsFooType("Integer") yields Bar with an interface reference built from
     * "Foo" and "Integer".
     */
    static TypeInfo createClassBarImplementsFooType(String type) {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setInterfaces(
                    JadtTester.type("Foo", type)
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    /**
     * Combines the super type Bar with an interface reference built from "Foo" and "Integer",
     * giving one class with parents of two kinds.
     */
    static TypeInfo createClassBazExtendsBarImplementsFooInteger() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Baz")
                .setSuperType(
                    JadtTester.type("Bar")
                )
                .setInterfaces(
                    JadtTester.type("Foo", "Integer")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    /**
     * Reverses the direction of createClassBarExtendsFoo; calling both gives a Foo and a Bar that
     * each name the other as super type.
     */
    static TypeInfo createClassFooExtendsBar() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Foo")
                .setSuperType(
                    JadtTester.type("Bar")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    /**
     * Interfaces here also take their parent through setSuperType and are finished with
     * buildInterface() instead of buildClass().
     */
    static TypeInfo createInterfaceBarExtendsFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setSuperType(
                    JadtTester.type("Foo")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildInterface()
        );
    }

    /**
     * Together with createInterfaceBarExtendsFoo, this forms a two-step chain from Baz through Bar
     * to Foo.
     */
    static TypeInfo createInterfaceBazExtendsBar() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Baz")
                .setSuperType(
                    JadtTester.type("Bar")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildInterface()
        );
    }

    static TypeInfo createInterfaceFooExtendsBar() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Foo")
                .setSuperType(
                    JadtTester.type("Bar")
                )
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildInterface()
        );
    }

    /**
     * The three generic-parent methods differ only in how Bar relates to Foo with "Baz" and
     * "String": as an extended interface, an implemented interface or an extended class.
     */
    static TypeInfo createInterfaceBarExtendsGenericFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setSuperType(JadtTester.type("Foo", "Baz", "String"))
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildInterface()
        );
    }

    static TypeInfo createClassBarImplementsGenericFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setInterfaces(JadtTester.type("Foo", "Baz", "String"))
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    static TypeInfo createClassBarExtendsGenericFoo() {
        return TestTypeInfos.create(
            CompilationUnitBuilder.builder("Bar")
                .setSuperType(JadtTester.type("Foo", "Baz", "String"))
                .setModifiers(
                    Modifier._VirtualModifier(JadtTester.NO_LOC)
                )
                .buildClass()
        );
    }

    // -------------------------------------------------------------------------
    // System types
    // -------------------------------------------------------------------------
    static TypeInfo createApexObject() {
        // Unlike the constants above, these get no setParents call and finish with build() rather
        // than buildResolved(). Their source file is given only the SYSTEM namespace, with no body
        // set.
        return StandardTypeInfoImpl.builder()
            .setFileBase(
                SourceFile.builder()
                    .setNamespace(Namespaces.SYSTEM)
                    .build(),
                CompilationUnitBuilder.builder("ApexBaseClass")
                    .buildClass()
            )
            .build();
    }

    static TypeInfo createApexException() {
        // ApexBaseException names Exception as its super type by reference, while ApexBaseClass
        // names none.
        return StandardTypeInfoImpl.builder()
            .setFileBase(
                SourceFile.builder()
                    .setNamespace(Namespaces.SYSTEM)
                    .build(),
                CompilationUnitBuilder.builder("ApexBaseException")
                    .setSuperType(JadtTester.type("Exception"))
                    .buildClass()
            )
            .build();
    }
}
