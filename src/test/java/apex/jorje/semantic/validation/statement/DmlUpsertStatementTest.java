/*
 * Checks upsert statements with the same literal and undeclared-name cases as the other DML tests,
 * plus a User record, which must be rejected because upsert is not allowed on that type. Account
 * and List<Account> must pass.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlUpsertStatementTest {
    private ValidationTester tester;

    /**
     * A new tester is built before each test method.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The expected text is built from the Apex name of DmlOperation.UPSERT and the test User
        // type. Because the insert test accepts User, this rejection is specific to upsert.
        return new Object[][]{
                {
                        "upsert 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER)
                },
                {
                        "upsert foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "User u; upsert u;", I18nSupport.getLabel("dml.operation.not.allowed", DmlOperation.UPSERT.getApexName(), TestSObjectTypeInfos.USER)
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
                        "Account a; upsert a;"
                },
                {
                        "List<Account> aList; upsert aList;"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String source) {
        tester.assertSuccess(source);
    }
}
