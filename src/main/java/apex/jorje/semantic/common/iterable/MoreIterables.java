/*
 * Gathers stream and iteration helpers: an any-match test over an Iterable that stops early, and
 * collectors that produce lists that cannot be modified.
 */
package apex.jorje.semantic.common.iterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public final class MoreIterables {

    private MoreIterables() {
    }

    /**
     * Stops at the first match; an empty iterable gives false.
     */
    public static <T> boolean ensureAny(Iterable<T> iterable, Predicate<? super T> predicate) {
        for (T item : iterable) {
            if (predicate.test(item)) {
                return true;
            }
        }
        return false;
    }

    public static <T> Collector<T, ?, List<T>> toUnmodifiableList() {
        return Collectors.collectingAndThen(Collectors.toList(), Collections::unmodifiableList);
    }

    /**
     * Presizes the backing ArrayList, which only saves resizing; a wrong size still collects every
     * element, but a negative one makes ArrayList throw when collection starts.
     */
    public static <T> Collector<T, ?, List<T>> toUnmodifiableList(int expectedSize) {
        return Collectors.collectingAndThen(Collectors.toCollection(() -> new ArrayList<T>(expectedSize)),
                Collections::unmodifiableList);
    }
}
