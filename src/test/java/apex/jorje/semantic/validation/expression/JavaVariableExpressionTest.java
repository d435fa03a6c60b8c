/*
 * Checks validation of java: field references, with the same structure as the method-call tests.
 * With the trusted setting on, a bare name, an unknown class and an unknown static field each
 * produce their own message, and Integer.MAX_VALUE can be assigned to an Integer. The same
 * assignment is rejected as illegal once setTrusted(false) is applied after setUp.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaVariableExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Every invocation starts from a new tester with this setting on. Only
        // testInvalidNotTrusted switches it off.
        tester.setTrusted(true);
    }

    @DataProvider
    Object[][] invalidData() {
        // In the field.not.found message, the missing field name comes first and the class name
        // second.
        return new Object[][]{
                {"java:foo;", I18nSupport.getLabel("invalid.java.expression")},
                {"java:foo.bar;", I18nSupport.getLabel("invalid.java.expression.class.not.found", "foo")},
                {"java:java.lang.Integer.FOO;", I18nSupport.getLabel("invalid.java.expression.field.not.found", "FOO", "java.lang.Integer")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNotTrustedData() {
        return new Object[][]{
                {"Integer i = java:java.lang.Integer.MAX_VALUE;", I18nSupport.getLabel("illegal.java.expression")},
        };
    }

    @Test(dataProvider = "invalidNotTrustedData")
    public void testInvalidNotTrusted(String code, String expectedError) {
        // Must come after setUp, which has just turned the setting on. The snippet matches the
        // accepted validData row, so only this setting makes it fail.
        tester.setTrusted(false);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"Integer i = java:java.lang.Integer.MAX_VALUE;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
