/*
 * Two factories build the matcher, aMultiMapWithSize for a given count and anEmptyMultiMap for
 * zero; matching is one equality on Multimap.size, and a mismatch reports the actual size.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.Multimap;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.TypeSafeDiagnosingMatcher;

/**
 * Matches a multimap by its number of key-value pairs.
 */
public class IsMultiMapWithSize extends TypeSafeDiagnosingMatcher<Multimap<?, ?>> {

    private final int size;

    private IsMultiMapWithSize(int size) {
        this.size = size;
    }

    public static Matcher<Multimap<?, ?>> aMultiMapWithSize(int size) {
        return new IsMultiMapWithSize(size);
    }

    public static Matcher<Multimap<?, ?>> anEmptyMultiMap() {
        return aMultiMapWithSize(0);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("a multimap with size ").appendValue(size);
    }

    @Override
    protected boolean matchesSafely(Multimap<?, ?> item, Description description) {
        description.appendText("size was ").appendValue(item.size());
        // Multimap.size counts pairs, so {a=[1, 2], b=[3]} has size 3, not the key count 2.
        return item.size() == size;
    }
}
