/*
 * Checks insert statements. A literal or undeclared operand must fail, while an Account, a
 * List<Account> or a User must pass. A separate test validates a trigger that inserts
 * BusinessHours records, with the tester switched to trusted mode and the named parser.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlInsertStatementTest {
    private ValidationTester tester;

    /**
     * Runs before each method, so the trusted flag and parser type set in
     * testFileBasedTriggerInsert never reach testInvalidData or testValidData.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
                {
                        "insert 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER),
                },
                {
                        "insert foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The User row passes here, while the upsert test expects upsert on User to be rejected.
        return new Object[][]{
                {
                        "Account a; insert a;"
                },
                {
                        "List<Account> l; insert l;"
                },
                {
                        "User u; insert u;"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }

    @DataProvider
    Object[][] validTrustedData() {
        return new Object[][]{
                {
                        "trigger Foo on Account (before insert) { List<BusinessHours> bh; insert bh; }",
                }
        };
    }

    @Test(dataProvider = "validTrustedData")
    public void testFileBasedTriggerInsert(String source) {
        // Both settings must be in place before assertSuccess so that they apply to the trigger
        // source.
        tester.setTrusted(true);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(source);
    }
}
