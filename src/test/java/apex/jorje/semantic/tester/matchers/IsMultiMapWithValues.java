/*
 * Wraps an Iterable matcher and applies it to Multimap.values(), the values of all keys flattened
 * in the multimap's iteration order. The three factories build the wrapped matcher from a ready
 * matcher, from plain values, or from matchers per element, the last two through
 * Matchers.contains. Contains requires exactly that many elements in that order.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

/**
 * Applies an iterable matcher to a multimap's values, in its iteration order.
 */
public class IsMultiMapWithValues<T> extends TypeSafeDiagnosingMatcher<Multimap<?, ? extends T>> {

    private final Matcher<? super Iterable<? extends T>> values;

    private IsMultiMapWithValues(Matcher<? super Iterable<? extends T>> values) {
        this.values = values;
    }

    public static <T> IsMultiMapWithValues<T> hasMultiValues(Matcher<Iterable<? extends T>> values) {
        return new IsMultiMapWithValues<>(values);
    }

    @SafeVarargs
    public static <T> IsMultiMapWithValues<T> hasMultiValues(T... values) {
        // Values are compared by equals, position by position: {a=[1, 2]} matches
        // hasMultiValues(1, 2) but not hasMultiValues(2, 1).
        return new IsMultiMapWithValues<>(Matchers.contains(values));
    }

    @SafeVarargs
    public static <T> IsMultiMapWithValues<T> hasMultiValues(Matcher<? super T>... values) {
        // Passing a List with an explicit type argument makes contains take its list-of-matchers
        // overload instead of treating the array as one varargs value.
        List<Matcher<? super T>> matchers = Arrays.asList(values);
        return new IsMultiMapWithValues<>(Matchers.<T>contains(matchers));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("a multimap with values ").appendDescriptionOf(values);
    }

    @Override
    protected boolean matchesSafely(Multimap<?, ? extends T> item, Description description) {
        // The mismatch is written on every call, but Hamcrest reads it only after a failed match.
        values.describeMismatch(item.values(), description);
        return values.matches(item.values());
    }
}
