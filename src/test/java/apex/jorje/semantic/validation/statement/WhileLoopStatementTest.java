/*
 * Checks that the validator resolves a while loop's condition and body. An undeclared condition
 * variable or an unknown type in the body fails with the matching message, while 'while (true) {}'
 * passes.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class WhileLoopStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // Created again for every invocation by TestNG's BeforeMethod, so each data row gets its
        // own tester.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][] {
                {
                        "while (foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "while (true) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                { "while (true) {}" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
