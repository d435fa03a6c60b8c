/*
 * Runs Apex boolean-expression snippets through a ValidationTester. Each rejected snippet is
 * paired with the localized message it must produce, and each accepted snippet must validate
 * without error. Every TestNG data-provider row becomes one call of the matching test method, and
 * setUp builds a new tester before each call, so rows share no state. Expected messages come from
 * I18nSupport.getLabel, which takes a label key plus the type infos or names that fill its
 * placeholders.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BooleanExpressionTest {

    /**
     * Reassigned by setUp before every test invocation, so one data row can't leave settings
     * behind for the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row is {snippet, expected message}. Comparing an Integer with a String fails for
        // every comparison operator, including <>, === and !==. For String against null, the
        // literal "null" fills the second type slot. The === and !== operators reject String and
        // Decimal operands. The ordering operators reject Boolean. For && and ||, the error names
        // Boolean when an operand is not Boolean. An undeclared name, or a field of an unresolved
        // type, yields its own error. The last row is a field plus a method rather than a bare
        // statement.
        return new Object[][]{
                {"Boolean b = 1 > 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 >= 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 < 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 <= 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},

                {"Boolean b = 1 == 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 != 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 <> 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 === 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 1 !== 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Boolean b = 'foobar' > null;", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.STRING, "null")},
                {"Boolean b = 'foo' === 'bar';", I18nSupport.getLabel("invalid.exact.equality.type", TypeInfos.STRING)},
                {"Boolean b = 1 !== 2.0;", I18nSupport.getLabel("invalid.exact.equality.type", TypeInfos.DECIMAL)},


                {"Boolean b = true >= false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN)},
                {"Boolean b = true > false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN)},
                {"Boolean b = true < false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN)},
                {"Boolean b = true <= false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN)},


                {"Boolean b = 1 && false;", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN)},
                {"Boolean b = 1 && 0;", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN)},
                {"Boolean b = 'true' || 'false';", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN)},

                {"Boolean b = foo == 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"Boolean b = 1 == foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},

                {"NonExistentType g; void method(){ if(g !=  null) {} }", I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Each invocation checks one snippet against one expected message.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // These rows are the accepted counterparts. String may use == and != even though === is
        // rejected. Integer against a Double literal is allowed with <>. Exception and Object
        // references may use ==, === and !==. Parenthesized nested && and || chains are accepted,
        // as is null == null. The row 1 > 0 appears twice, so that case runs twice.
        return new Object[][]{
                {"Exception e1, e2; Boolean b = e1 == e2;"},
                {"Boolean b = 'foo' == 'bar';"},
                {"Boolean b = 'far' != 'bar';"},
                {"Boolean b = 1 <> 1.0d;"},
                {"Boolean b = 1 > 0;"},
                {"Boolean b = 1 >= 0;"},
                {"Boolean b = 1 < 0;"},
                {"Boolean b = 1 <= 0;"},

                {"Object o1, o2; Boolean b = o1 === o2;"},
                {"Object o1, o2; Boolean b = o1 !== o2;"},
                {"Boolean b = true || false;"},
                {"Boolean b = true && false;"},
                {"Boolean b = 1 > 0;"},
                {"Boolean b = ((1==1) && false) && true;"},
                {"Boolean b = ((1==1) || false) || true;"},
                {"Boolean b = null == null;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
