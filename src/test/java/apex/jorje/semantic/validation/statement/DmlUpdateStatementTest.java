/*
 * Checks update statements. An Integer literal operand must fail with the invalid DML type message
 * and an undeclared variable with the missing-variable message, while a single Account or a
 * List<Account> must pass.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlUpdateStatementTest {
    private ValidationTester tester;

    /**
     * BeforeTest runs once per TestNG test tag, not per method, so all rows share this tester;
     * none of the tests here reconfigure it.
     */
    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The expected DML type message takes TypeInfos.INTEGER as its argument, matching the
        // literal 5.
        return new Object[][]{
                {
                        "update 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER),
                },
                {
                        "update foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {
                        "Account a; update a;"
                },
                {
                        "List<Account> l; update l;"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }

}
