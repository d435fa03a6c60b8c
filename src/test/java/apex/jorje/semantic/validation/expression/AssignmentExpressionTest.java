/*
 * Tests type checking of assignments, with a fresh default tester built for each method. Assigning
 * an Integer to a String fails with illegal-assignment, both in a separate statement and in an
 * initializer. An unknown name on either side of the assignment fails with
 * variable-does-not-exist. String literals, and the literal 3.14 assigned to a Double, pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class AssignmentExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The illegal-assignment label takes the source type first and the target type second, so
        // assigning Integer i to String s gives INTEGER and then STRING.
        return new Object[][]{
                {"Integer i; String s; s = i;",
                        I18nSupport.getLabel("illegal.assignment",
                                TypeInfos.INTEGER, TypeInfos.STRING)},
                {"Integer i; String s = i;",
                        I18nSupport.getLabel("illegal.assignment",
                                TypeInfos.INTEGER, TypeInfos.STRING)},
                {"String s; s = foo;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"foo = 'foo';",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Assigning 3.14 to a Double with no d suffix is expected to pass, alongside the String
        // initializer and the plain String assignment.
        return new Object[][]{
                {"String s = 'foo';"},
                {"String s; s = 'foo';"},
                {"Double d = 3.14;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
