/*
 * Tests parent resolution when an interface extends a parameterized interface. Four data rows
 * cover an unknown type argument, type arguments on a non-generic parent, a wrong argument count
 * and a missing argument list, and two tests cover success. testValid expects the parent to be
 * recorded as a GenericTypeInfo holding the concrete arguments. testReifyParents checks that
 * reifying a generic child also reifies the parent it recorded.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InterfaceExtendsGenericInterfaceTest extends ParentTableCalculatorTest {

    @DataProvider
    Object[][] invalidData() {
        // The first three rows share the same child builder and change only which Foo variant is
        // registered and whether Baz is present, so each error comes from one difference. Without
        // Baz, the argument cannot be resolved. With plain INTERFACE_FOO, the parent takes no
        // arguments. With INTERFACE_FOO_U, the count label receives 1 and 2. The last row drops
        // the argument list from the child.
        return new Object[][]{ /* invalid data sets, see assert invalid */
                { /* message     */"interface with unresolved arguments for parameterized interface",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.INTERFACE_FOO_U_T),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.CLASS_BAZ))},
                { /* message     */"interface with type arguments for not parameterized interface",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfoTester.INTERFACE_FOO))},
                { /* message     */"interface with mismatch arguments for parameterized interface",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.parameterized.type.count", TypeInfoTester.INTERFACE_FOO_U, 1, 2))},
                { /* message     */"interface with no type arguments for parameterized interface",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("no.type.arguments.for.parameterized.type", TypeInfoTester.INTERFACE_FOO_U))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(
            final String message, final TypeInfo type, final List<TypeInfo> additionalTypes,
            final List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testValid() {
        TypeInfo interfaceBarExtendsParameterizedFoo = TypeInfoTester.createInterfaceBarExtendsGenericFoo();
        // The expected parent is the unreified two-parameter Foo filled with Baz and String, and
        // both the full and the immediate interface lists must match it; Baz is registered so the
        // first argument resolves.
        GenericTypeInfo interfaceFooBazString = GenericTypeInfo.builder()
                .setUnreifiedType(TypeInfoTester.INTERFACE_FOO_U_T)
                .setTypeArguments(TypeInfoTester.CLASS_BAZ, TypeInfos.STRING)
                .build();

        assertValid(interfaceBarExtendsParameterizedFoo,
                ImmutableList.<TypeInfo>of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T),
                IsType.containsTypes(interfaceFooBazString), IsType.containsTypes(interfaceFooBazString),
                TypeInfos.OBJECT);
    }

    @Test
    public void testReifyParents() {
        // Bar is declared generic over T and extends Foo<T>, so its parent is given in terms of
        // Bar's own parameter rather than a concrete type.
        GenericTypeInfo interfaceBarUExtendsFooU =
                GenericTypeInfo.builder()
                        .setFileBase(TestConstants.EMPTY_SOURCE,
                                CompilationUnitBuilder.builder("Bar")
                                        .setSuperType(JadtTester.type("Foo", "T"))
                                        .buildInterface())
                        .setUnitType(UnitType.INTERFACE)
                        .setTypeArguments(ArgumentTypeInfos.T)
                        .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
                        .build();

        // Before reification, the resolved parent must match the unreified INTERFACE_FOO_U, which
        // is the only type added to the resolver here.
        assertValid(
                interfaceBarUExtendsFooU,
                Collections.<TypeInfo>singletonList(TypeInfoTester.INTERFACE_FOO_U),
                IsType.containsTypes(TypeInfoTester.INTERFACE_FOO_U),
                IsType.containsTypes(TypeInfoTester.INTERFACE_FOO_U),
                TypeInfos.OBJECT);

        // Creating Bar<String> must substitute String for T in the parent too, so its immediate
        // interfaces should match Foo reified with String; this depends on the parent table
        // resolved by assertValid just above.
        GenericTypeInfo reifiedBar = GenericTypeInfoFactory.create(interfaceBarUExtendsFooU, TypeInfos.STRING);
        MatcherAssert.assertThat(reifiedBar.parents().immediateInterfaces(),
                IsType.containsTypes(GenericTypeInfoFactory.create(TypeInfoTester.INTERFACE_FOO_U, TypeInfos.STRING)));
    }
}
