/*
 * Matches a Result by its state. It fails with a note when the result holds an error or is absent.
 * Otherwise it applies the expected matcher to the held value. The present factories accept either
 * a matcher or a plain value, the latter wrapped in is.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.Result;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsResultWithValue<T> extends TypeSafeDiagnosingMatcher<Result<T>> {

    private final Matcher<T> expected;

    private IsResultWithValue(Matcher<T> expected) {
        this.expected = expected;
    }

    public static <T> IsResultWithValue<T> present(Matcher<T> expected) {
        return new IsResultWithValue<T>(expected);
    }

    public static <T> IsResultWithValue<T> present(T expected) {
        return present(Matchers.is(expected));
    }

    /**
     * Expects the held value to be null, typed as Void.
     */
    public static Matcher<Result<Void>> none() {
        return new IsResultWithValue<>(Matchers.nullValue(Void.class));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("some ").appendValue(expected);
    }

    @Override
    protected boolean matchesSafely(Result<T> result, Description description) {
        // Error is checked before absence, so a result with an error is reported as an error even
        // if it also has no value.
        if (result.hasError()) {
            description.appendValue("was error ").appendText(result.getError());
            return false;
        } else if (result.absent()) {
            description.appendValue("was none ");
            return false;
        } else {
            description.appendText("was ").appendValue(result.get());
            return expected.matches(result.get());
        }
    }

}
