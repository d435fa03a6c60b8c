/*
 * Checks the multimap size matchers on a map holding one key-value pair and on a freshly created
 * empty map.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.Test;

public class IsMultiMapWithSizeTest {

    @Test
    public void testAMultiMapWithSize() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");

        // Size counts key-value pairs, so the single put gives 1.
        MatcherAssert.assertThat(multimap, IsMultiMapWithSize.aMultiMapWithSize(1));
    }

    @Test
    public void testAnEmptyMultiMap() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        MatcherAssert.assertThat(multimap, IsMultiMapWithSize.anEmptyMultiMap());
    }
}
