/*
 * Builds MethodTable instances: both create overloads end in the MethodTable constructor, and
 * EMPTY is one table made once from an empty immutable list.
 */
package apex.jorje.semantic.symbol.member.method;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

public final class MethodTableFactory {

    public static final MethodTable EMPTY = create(ImmutableList.of());

    private MethodTableFactory() {
    }

    public static MethodTable create(MethodInfo... methods) {
        return create(Arrays.asList(methods));
    }

    public static MethodTable create(List<? extends MethodInfo> methods) {
        return new MethodTable(methods);
    }
}
