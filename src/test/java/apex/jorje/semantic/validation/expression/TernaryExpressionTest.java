/*
 * Validates the conditional operator in anonymous statements. The condition must be Boolean, the
 * two branches must have compatible types, and a name in any of the three positions must resolve.
 * Invalid rows give a statement and the label it must fail with; valid rows must produce no error.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TernaryExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // In the incompatible-branch labels the types are passed false-branch first, then
        // true-branch. For example, 'b' : 3.14 yields Decimal then String, and 780000L : 'b'
        // yields String then Long.
        return new Object[][]{
            // General invalid expressions here!
            {"String s = 'a' ? 'b' : 'c';", I18nSupport.getLabel("invalid.condition.type", TypeInfos.STRING)},
            {"String s = 'a' == 'a' ? 'b' : 3.14;", I18nSupport.getLabel("incompatible.ternary.expression.types", TypeInfos.DECIMAL, TypeInfos.STRING)},
            {"String s = 1 == 1 ? 780000L : 'b';", I18nSupport.getLabel("incompatible.ternary.expression.types", TypeInfos.STRING, TypeInfos.LONG)},
            {"String s = foo ? 'a' : 'b';", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"String s = true ? foo : 'b';", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"String s = true ? 'a' : foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The second row shows an arithmetic branch, 1.1d+1, accepted beside a plain Double
        // literal.
        return new Object[][]{
            {"Integer i = (2 > 1) ? 2 : 1;"},
            {"Double d = (2.0d > 2.2d) ? 1.1d+1 : 3.1d;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
