/*
 * Checks that a throw accepts a declared Exception variable and rejects an Integer literal with
 * invalid.throw.exception or an undeclared name with variable.does.not.exist.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ThrowStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // A new tester is built before each data row, so rows share no tester state.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][] {
                {
                        "throw 1;",
                        I18nSupport.getLabel("invalid.throw.exception", TypeInfos.INTEGER)
                },
                {
                        "throw foo;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The variable is only declared, never assigned, and still passes.
        return new Object[][] {
                { "Exception x; throw x;" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
