/*
 * Checks validation of bare block statements. A block that declares a variable of the unresolved
 * type Foo must fail with the unresolved-type message, and an empty block must pass.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BlockStatementTest {
    private ValidationTester tester;

    /**
     * Runs before each test method, so every data row gets a fresh ValidationTester.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The error is expected even though x is never used afterwards.
        return new Object[][]{
                {
                        "{ Foo x; }", I18nSupport.getLabel("invalid.unresolved.type", "Foo")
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
                        "{}"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String source) {
        tester.assertSuccess(source);
    }
}
