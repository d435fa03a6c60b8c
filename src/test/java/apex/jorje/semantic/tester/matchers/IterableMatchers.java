/*
 * Turns an iterable of expected values into an ordered or unordered Hamcrest matcher, comparing
 * each element by is, that is, by equality.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;

import com.google.common.collect.Iterables;

import java.util.stream.StreamSupport;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class IterableMatchers {

    public static <T> Matcher<Iterable<? extends T>> contains(Iterable<? extends T> values) {
        // An empty expectation becomes emptyIterable, so it matches only an empty actual iterable
        // rather than building contains from no matchers.
        return Iterables.isEmpty(values)
                    ? Matchers.emptyIterable()
                    : Matchers.contains(StreamSupport.stream(values.spliterator(), false)
                    .map(Matchers::is)
                    .collect(MoreIterables.toUnmodifiableList()));
    }

    public static <T> Matcher<Iterable<? extends T>> containsInAnyOrder(Iterable<? extends T> values) {
        // Same as contains, but any ordering of the same elements matches.
        return Iterables.isEmpty(values)
                    ? Matchers.emptyIterable()
                    : Matchers.containsInAnyOrder(StreamSupport.stream(values.spliterator(), false)
                    .map(Matchers::is)
                    .collect(MoreIterables.toUnmodifiableList()));
    }

}
