package apex.jorje.semantic.common.iterable;

import java.util.Collection;

public final class MoreLists {

    private MoreLists() {
    }

    /**
     * One row a value, for a data provider.
     */
    public static <T> Object[][] to2dArray(Class<T> type, Collection<? extends T> values) {
        return values.stream().map(value -> new Object[] {type.cast(value)}).toArray(Object[][]::new);
    }
}
