/*
 * Checks that hasMultiEntry matches a key against its set of values regardless of the order in
 * which they are listed.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.Test;

public class IsMultiMapContainingTest {

    @Test
    public void testHasMultiEntry() {
        Multimap<String, Integer> map = HashMultimap.create();
        map.put("foo", 1);
        map.put("foo", 2);
        map.put("bar", 1);

        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("foo", 1, 2));
        // Listing 2 before 1 still passes, so value order is not compared.
        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("foo", 2, 1));
        // Under "bar", only the single value 1 is expected.
        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("bar", 1));
    }
}
