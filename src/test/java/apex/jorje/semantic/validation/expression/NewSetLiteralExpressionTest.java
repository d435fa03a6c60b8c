/*
 * Checks validation of set literals written as new Set<T> { ... }. Each element must fit T, null
 * elements are allowed, only one type argument is permitted, and unknown names or element types
 * are reported.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewSetLiteralExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Widening applies one way only: {1} is valid for Set<Long>, but {1L} in a Set<Integer> is
        // rejected. The label names the set's element type first and the offending element's type
        // second.
        return new Object[][] {
                // Bad type
                { "new Set<String> {true};",
                        I18nSupport.getLabel("invalid.set.initial.expression.type", TypeInfos.STRING, TypeInfos.BOOLEAN) },
                // Set<> has too many type arguments
        { "new Set<String, String> {};",
                        I18nSupport.getLabel("invalid.parameterized.type.count", "Set", 1, 2) },

                { "new Set<Integer> {1L};",
                        I18nSupport.getLabel("invalid.set.initial.expression.type", TypeInfos.INTEGER, TypeInfos.LONG) },
                // Initializer doesn't exist
                { "new Set<String> {foo};", I18nSupport.getLabel("variable.does.not.exist", "foo") },
                // element doesn't exist
                { "new Set<foo> {};", I18nSupport.getLabel("invalid.unresolved.type", "foo") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // null is accepted between String elements, and an Integer literal is accepted in a Long
        // set.
        return new Object[][] {
                { "new Set<String> {'a', 'b'};" },
                { "new Set<String> {'a', null, 'b'};" },
                { "new Set<Integer> {12, 23};" },
                { "new Set<String> {'a', null, 'b'};" },
                { "new Set<Long> {1};" } };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The private inner type is used as the type argument of a literal holding one null
        // element, so the failure comes from visibility rather than from an element type.
        tester.assertFailure(ImmutableList.of("public class Foo { private class InnerFoo { } }",
                        "public class Bar { { Object o = new Set<Foo.InnerFoo> { null }; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));
    }
}
