/*
 * Turns both the expected values and the multimap's values under the key into ImmutableSets and
 * compares the sets. Duplicates therefore collapse: expecting a, a matches a single a, and a key
 * missing from the multimap yields an empty set.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Multimap;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeDiagnosingMatcher;

/**
 * Matches a multimap whose values under one key are exactly the given ones, in any order.
 */
public class IsMultiMapContaining<K, V> extends TypeSafeDiagnosingMatcher<Multimap<K, ? extends V>> {

    private final K key;
    private final ImmutableSet<V> values;

    private IsMultiMapContaining(K key, ImmutableSet<V> values) {
        this.key = key;
        this.values = values;
    }

    @SafeVarargs
    public static <K, V> IsMultiMapContaining<K, V> hasMultiEntry(K key, V... values) {
        // ImmutableSet.copyOf drops repeated values and rejects null elements.
        return new IsMultiMapContaining<>(key, ImmutableSet.copyOf(values));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("a multimap with ").appendValue(key).appendText(" = ").appendValue(values);
    }

    @Override
    protected boolean matchesSafely(Multimap<K, ? extends V> item, Description description) {
        // Multimap.get returns an empty collection for a missing key, so the report then shows an
        // empty collection rather than null.
        description.appendText("was ").appendValue(item.get(key));
        return values.equals(ImmutableSet.copyOf(item.get(key)));
    }
}
