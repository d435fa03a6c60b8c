/*
 * Checks undelete statements. A literal Integer operand must fail with the invalid DML type
 * message and an undeclared name with the missing-variable message, while an Account or a
 * List<Account> must pass.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlUndeleteStatementTest {
    private ValidationTester tester;

    /**
     * Runs once per TestNG test tag rather than once per method, so every row reuses one tester;
     * no test here alters its settings.
     */
    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // TypeInfos.INTEGER is passed as the label argument, so the expected text names the
        // literal's type.
        return new Object[][]{
                {
                        "undelete 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER),
                },
                {
                        "undelete foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectError) {
        tester.assertFailure(source, expectError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {
                        "Account a; undelete a;"
                },
                {
                        "List<Account> l; undelete l;"
                }};
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
