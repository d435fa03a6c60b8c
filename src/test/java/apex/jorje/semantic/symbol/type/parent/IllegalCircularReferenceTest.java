/*
 * Feeds two mutual-extension cases, one for classes and one for interfaces, through the shared
 * assertInvalid check, expecting a circular-definition error for both Bar and Foo.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IllegalCircularReferenceTest extends ParentTableCalculatorTest {

    @DataProvider
    Object[][] invalidData() {
        // Each row pairs the type under test with the type that points back to it, which goes in
        // the additional list so the resolver can find it; both names appear in the expected
        // errors because the cycle is reported for each type in it.
        return new Object[][]{
                { /* message     */"circular class reference",
                        /* type        */TypeInfoTester.createClassBarExtendsFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.createClassFooExtendsBar()),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("circular.definition", "Bar"),
                        I18nSupport.getLabel("circular.definition", "Foo"))},
                { /* message     */"circular interface reference",
                        /* type        */TypeInfoTester.createInterfaceBarExtendsFoo(),
                        /* additional  */ImmutableList.of(TypeInfoTester.createInterfaceFooExtendsBar()),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("circular.definition", "Bar"),
                        I18nSupport.getLabel("circular.definition", "Foo"))}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(
            final String message, final TypeInfo type, final List<TypeInfo> additionalTypes,
            final List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }
}
