/*
 * Checks that the validator resolves names and types in every part of an if/else-if/else chain.
 * Each invalid snippet places one unknown name in a different spot: the if condition, the else-if
 * condition, or the body of the if, else-if or else branch. Each must fail with the matching
 * message.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IfElseBlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // A new tester per invocation keeps the data rows independent of one another.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][] {
                {
                        "if (foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "if (true) {} else if (foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "if (true) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                },
                {
                        "if (true) {} else if (true) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                },
                {
                        "if (true) {} else { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A complete if, else-if, else chain with literal true conditions and empty bodies is the
        // one accepted case.
        return new Object[][] {
                { "if (true) {} else if (true) {} else {}" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
