/*
 * Checks that a SOSL find expression fails validation with the message from the error-reporting
 * query validator, which is installed on a fresh tester before the assertion.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class SoslExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @Test
    public void testQueryValidator() {
        tester.setQueryValidator(new TestQueryValidators.Error());
        tester.assertFailure("[ FIND 'foobar' ];", "Bad Sosl");
    }
}
