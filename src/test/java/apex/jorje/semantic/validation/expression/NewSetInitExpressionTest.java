/*
 * Checks validation of new Set<T>(...) with an optional collection argument. The argument must be
 * a List or Set whose element type matches T, exactly one type argument is allowed, and both the
 * argument and T must resolve. The visibility test uses the NAMED parser to validate two class
 * declarations together.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewSetInitExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // A bare null literal is rejected, and the label's first argument is then null. For
        // Set<String, String> the label reports the expected count 1 before the actual count 2.
        // Element types must match exactly: a List or Set of Integer cannot seed a String set.
        return new Object[][] {
                // null Literal
                { "new Set<String>(null);", I18nSupport.getLabel("invalid.set.initializer", null, "String") },
                // Set<> has too many type arguments
        { "new Set<String, String>(1);",
                        I18nSupport.getLabel("invalid.parameterized.type.count", "Set", 1, 2) },

                // List element type doesn't match the set element type
                { "new Set<String>(new List<Integer>());", I18nSupport.getLabel("invalid.set.initializer",
                        "List<Integer>", "String") },
                // Set element type doesn't match the set element type
                { "new Set<String>(new Set<Integer>());",
                        I18nSupport.getLabel("invalid.set.initializer", "Set<Integer>", "String") },
                // Initializer doesn't exist
                { "new Set<String>(foo);", I18nSupport.getLabel("variable.does.not.exist", "foo") },
                // element doesn't exist
                { "new Set<foo>();", I18nSupport.getLabel("invalid.unresolved.type", "foo") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // new List<String>(1) is accepted as the argument even though that list may hold null
        // elements; only a bare null argument is rejected.
        return new Object[][] {
                { "new Set<String>();" },
                // null contained within array, OK
                { "new Set<String>(new List<String>(1));" },
                { "new Set<String>(new Set<String>());" } };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The private inner type appears only as the set's type argument, and it is still reported
        // as not visible.
        tester.assertFailure(ImmutableList.of("public class Foo { private class InnerFoo { } }",
                "public class Bar { { Object o = new Set<Foo.InnerFoo>(); } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));
    }
}
