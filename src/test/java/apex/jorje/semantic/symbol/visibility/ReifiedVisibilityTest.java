/*
 * Verifies that code inside a generic class can reach that class's private, default and protected
 * fields and methods through a reified instance such as Bar<Integer>. Each data row is one source
 * that testValid must compile with no errors.
 */
package apex.jorje.semantic.symbol.visibility;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ReifiedVisibilityTest extends ValidationTest {
    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                // Generic field type:
                {"public class Bar<T> { private T i; { Bar<Integer> b; Integer j = b.i; } } "},
                {"public class Bar<T> { T i; { Bar<Integer> b; Integer j = b.i; } }"},
                {"public class Bar<T> { protected T i; { Bar<Integer> b; Integer j = b.i; } }"},

                // Method on a generic type:
                {"public class Bar<T> { private void i() {} { Bar<Integer> b; b.i(); } }"},
                {"public class Bar<T> { void i() {} { Bar<Integer> b; b.i(); } }"},
                {"public virtual class Bar<T> { protected void i() {} { Bar<Integer> b; b.i(); } }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // The generic-type flag goes on the fresh access evaluator before assertSuccess compiles,
        // because every row declares Bar with a type parameter.
        tester.getAccessEvaluator().setHasApexGenericType(true);
        tester.assertSuccess(code);
    }
}
