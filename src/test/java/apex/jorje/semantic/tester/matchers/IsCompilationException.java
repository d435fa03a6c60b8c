/*
 * Hamcrest matcher that compares a CompilationException's getError text with an expected string
 * using equals, and on a mismatch reports the actual text.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.services.exception.CompilationException;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsCompilationException extends TypeSafeDiagnosingMatcher<CompilationException> {

    private final String expected;

    private IsCompilationException(String expected) {
        this.expected = expected;
    }

    /**
     * Matches an error whose bare label text equals the expected text.
     */
    public static Matcher<CompilationException> error(String expected) {
        return new IsCompilationException(expected);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("error ").appendValue(expected);
    }

    @Override
    protected boolean matchesSafely(CompilationException item, Description description) {
        // Written on every call, but Hamcrest reads this description only when reporting a failed
        // match.
        description.appendText("was ").appendValue(item.getError());
        // Exact, case-sensitive comparison of the whole text.
        return expected.equals(item.getError());
    }
}
