/*
 * Turns lists of expected error messages into Hamcrest matchers over CompilationException
 * iterables, or over the values of a multimap.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.services.exception.CompilationException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.StreamSupport;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class ErrorMatchers {

    public static IsMultiMapWithValues<CompilationException> containsMultiErrors(String... expected) {
        return containsMultiErrors(Arrays.asList(expected));
    }

    /**
     * Wraps the iterable matcher so it is applied to the multimap's values.
     */
    public static IsMultiMapWithValues<CompilationException> containsMultiErrors(List<String> expected) {
        return IsMultiMapWithValues.hasMultiValues(containsErrors(expected));
    }

    public static Matcher<Iterable<? extends CompilationException>> containsErrors(String... expected) {
        return containsErrors(Arrays.asList(expected));
    }

    /**
     * Each message becomes one IsCompilationException matcher, and contains demands the same count
     * in the same order, so an extra or reordered error fails.
     */
    public static Matcher<Iterable<? extends CompilationException>> containsErrors(List<String> expected) {
        return Matchers.contains(StreamSupport.stream(expected.spliterator(), false)
                .map(IsCompilationException::error)
                .collect(MoreIterables.toUnmodifiableList()));
    }

}
