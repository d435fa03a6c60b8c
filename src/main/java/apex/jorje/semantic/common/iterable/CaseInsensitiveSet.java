/*
 * Builds read-only string sets whose lookups ignore case, filling them through a Builder before
 * build freezes them.
 */
package apex.jorje.semantic.common.iterable;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * A set of strings whose lookups ignore case.
 */
public final class CaseInsensitiveSet {

    private CaseInsensitiveSet() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * With CASE_INSENSITIVE_ORDER, adding "Foo" then "FOO" keeps one element, spelled "Foo",
         * because a TreeSet keeps the first of equal keys.
         */
        private final Set<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

        public Builder addAll(Collection<String> strings) {
            values.addAll(strings);
            return this;
        }

        public Set<String> build() {
            // A view, not a copy: a later addAll on the same builder still shows through a set
            // already built.
            return Collections.unmodifiableSet(values);
        }
    }
}
