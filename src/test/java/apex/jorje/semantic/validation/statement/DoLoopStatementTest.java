/*
 * Checks do-while loops. The condition must name an existing variable, and the body is validated
 * like any block, so an unresolved type inside it fails. An empty body with a literal true
 * condition passes.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DoLoopStatementTest {
    private ValidationTester tester;

    /**
     * Creates a fresh tester for each test method.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The missing-variable message comes from the condition, which is checked even though the
        // body is empty.
        return new Object[][]{
                {
                        "do {} while (foo);", I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "do { Foo x; } while (true);", I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {
                        "do {} while (true);"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String source) {
        tester.assertSuccess(source);
    }
}
