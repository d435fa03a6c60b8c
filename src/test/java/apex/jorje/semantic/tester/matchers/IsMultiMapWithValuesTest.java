/*
 * Checks hasMultiValues on a one-entry multimap, once with a plain expected value and once with a
 * string matcher.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class IsMultiMapWithValuesTest {

    @Test
    public void testHasMultiValues() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");

        // This call uses the plain-value overload: the sole value "bar" must equal the expected
        // one.
        MatcherAssert.assertThat(multimap, IsMultiMapWithValues.hasMultiValues("bar"));
    }

    @Test
    public void testBadHasMultiValues() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");

        // stringContainsInOrder("a") accepts "bar" because it contains "a". The matcher goes to the
        // matcher-varargs overload.
        MatcherAssert.assertThat(multimap,
                IsMultiMapWithValues.hasMultiValues(Matchers.stringContainsInOrder("a")));
    }
}
