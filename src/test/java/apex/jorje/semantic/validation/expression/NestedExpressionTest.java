/*
 * Checks that a parenthesized expression is validated through to its inner expression: an
 * undefined name inside parentheses is still reported as a missing variable, while a parenthesized
 * integer literal assigns to an Integer without error.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NestedExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The label names "foo", the identifier inside the parentheses, so the parentheses add no
        // message of their own.
        return new Object[][] {
            { "Integer i = (foo);", I18nSupport.getLabel("variable.does.not.exist", "foo") }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
            { "Integer i = (0);" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
