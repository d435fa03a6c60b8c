/*
 * Checks how the validator handles three-part for loops, using TestNG data providers of Apex
 * snippets paired with expected messages or expected to pass.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ForLoopStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Every header part and the body is resolved: an unknown foo fails in the init, the
        // condition, the update and the body alike. 'for (foo;;)' fails earlier, at parsing, on an
        // unexpected ';' because a bare name is not an initializer, whereas 'foo = 5' parses and
        // then fails name lookup. An Integer condition such as 5 is rejected.
        return new Object[][] {
                {
                        "for (; 5; );",
                        I18nSupport.getLabel("invalid.condition.type", TypeInfos.INTEGER)
                },
                {
                        "for (foo = 5;; );",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "for (; foo; );",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "for (;; foo);",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "for (;;) { foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "for (foo;;) { }",
                        I18nSupport.getLabel("unexpected.token", ";")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The init may declare several variables with one left unassigned, or assign several
        // already declared ones.
        return new Object[][] {
                { "for (;;) {}"},
                { "for (Integer i = 0, j; i < 17; i++);"},
                { "Integer i, j; for (i = 0, j = 0; i < 17; i++);"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String code){
        tester.assertSuccess(code);
    }
}
