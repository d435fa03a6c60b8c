/*
 * Checks that postfix ++ and -- are accepted only on numeric variables. Integer, Double, Decimal
 * and Long pass with both operators. String and Boolean give an operand error naming the type, and
 * an undeclared name gives a does-not-exist error.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PostfixExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The invalid rows use only ++, and the label takes the operand type, not the operator.
        return new Object[][] {
                { "String s; s++;", I18nSupport.getLabel("invalid.numeric.postfix.operand", TypeInfos.STRING) },

                { "Boolean b; b++;", I18nSupport.getLabel("invalid.numeric.postfix.operand", TypeInfos.BOOLEAN) },

                { "foo++;", I18nSupport.getLabel("variable.does.not.exist", "foo") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Variables are declared but never assigned, so only their static types are checked.
        return new Object[][] {
                { "Integer i; i++;" },
                { "Integer i; i--;" },

                { "Double d; d++;" },
                { "Double d; d--;" },

                { "Decimal d; d++;" },
                { "Decimal d; d--;" },

                { "Long l; l++;" },
                { "Long l; l--;" } };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
