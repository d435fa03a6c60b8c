/*
 * Matches a Result that has an error whose text equals the expected string; a Result without an
 * error never matches, and the mismatch report shows the whole Result.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.Result;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsResultWithError<T> extends TypeSafeDiagnosingMatcher<Result<T>> {

    private final String expected;

    private IsResultWithError(String expected) {
        this.expected = expected;
    }

    public static <T> IsResultWithError<T> error(String expected) {
        return new IsResultWithError<>(expected);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("error ").appendValue(expected);
    }

    @Override
    protected boolean matchesSafely(Result<T> result, Description description) {
        description.appendText("was ").appendValue(result);
        // hasError is checked first, so getError is only read on a Result that carries an error.
        return result.hasError() && expected.equals(result.getError());
    }
}
