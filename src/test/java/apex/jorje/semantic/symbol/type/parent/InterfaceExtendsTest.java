/*
 * Covers parent resolution for non-generic interfaces. A parent that is unknown or not an
 * interface must produce an error, and valid chains must yield the expected interface lists with
 * Object as the super type.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InterfaceExtendsTest extends ParentTableCalculatorTest {

    @DataProvider
    Object[][] invalidData() {
        // The first row registers nothing, so Foo cannot be found at all. The second registers an
        // enum named Foo, so the name resolves but fails the interface check.
        return new Object[][]{
                { /* message     */"interface with unresolved super type",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsFoo(),
                        /* additional  */ImmutableList.of(),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "Foo"))},
                { /* message     */"interface with bad super type",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.ENUM_FOO),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.interface", "Foo"))}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(
            final String message, final TypeInfo type, final List<TypeInfo> additionalTypes,
            final List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testInterface() {
        TypeInfo interfaceFoo = TestTypeInfos.create(CompilationUnitBuilder.emptyInterface("Foo"));
        // An interface with no extends clause still reports Object as its super type, and both of
        // its interface lists are empty.
        assertValid(interfaceFoo,
                Collections.<TypeInfo>emptyList(), Matchers.emptyIterable(), Matchers.emptyIterable(), TypeInfos.OBJECT);
    }

    @Test
    public void testInterfaceWithSuperInterface() {
        TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();
        assertValid(interfaceBarExtendsFoo, ImmutableList.of(TypeInfoTester.INTERFACE_FOO),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO), TypeInfos.OBJECT);
    }

    @Test
    public void testInterfaceWithSuperSuperInterface() {
        TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();
        // Baz extends Bar, which extends Foo, and both ancestors are registered for the lookup.
        TypeInfo interfaceBazExtendsBarExtendsFooType
                = TypeInfoTester.createInterfaceBazExtendsBar();
        // Matchers.contains checks order, so allInterfaces must list Foo before Bar, while
        // immediateInterfaces holds only the direct parent Bar; this shows that inherited
        // interfaces are added to the full list.
        assertValid(interfaceBazExtendsBarExtendsFooType,
                ImmutableList.of(TypeInfoTester.INTERFACE_FOO, interfaceBarExtendsFoo),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO, interfaceBarExtendsFoo),
                Matchers.contains(interfaceBarExtendsFoo), TypeInfos.OBJECT);
    }
}
