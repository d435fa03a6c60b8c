/*
 * Checks merge statements, which take a master record and a second operand. Invalid rows cover a
 * literal second operand, operands without a concrete SObject type, and an undeclared name in
 * either position. Valid rows pair an Account master with another Account or with a list of
 * Account, String or Id.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlMergeStatementTest {
    private ValidationTester tester;

    /**
     * Runs once per TestNG test tag, so every row shares one tester; no test here changes its
     * settings.
     */
    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // With a valid Account master, a literal 5 as the second operand produces the
        // duplicate-records message rather than a type message. SObject is rejected as not
        // concrete, just as Integer is, so the master must be a specific type such as Account.
        return new Object[][]{
                {
                        "Account a; merge a 5;", I18nSupport.getLabel("invalid.merge.duplicate.records")
                },
                {
                        "merge 5 5;",
                        I18nSupport.getLabel("merge.requires.concrete.type", TypeInfos.INTEGER)
                },
                {
                        "SObject obj1; SObject obj2; merge obj1 obj2;",
                        I18nSupport.getLabel("merge.requires.concrete.type", TypeInfos.SOBJECT)
                },
                {
                        "Account a; merge a foo;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "Account a; merge foo a;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                }};
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {
                        "Account a1; Account a2; merge a1 a2;"
                },
                {
                        "Account a1; List<Account> l1; merge a1 l1;"
                },
                {
                        "Account a1; List<String> l1; merge a1 l1;"
                },
                {
                        "Account a1; List<Id> l1; merge a1 l1;"
                }};
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
