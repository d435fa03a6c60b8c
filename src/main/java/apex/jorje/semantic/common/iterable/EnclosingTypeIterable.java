/*
 * Walks from a type outward through the types that enclose it, yielding the starting type first.
 */
package apex.jorje.semantic.common.iterable;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.AbstractSequentialIterator;

import java.util.Iterator;

/**
 * A type, then the type it is declared in, and so on outwards.
 */
public class EnclosingTypeIterable implements Iterable<TypeInfo> {

    private final TypeInfo type;

    public EnclosingTypeIterable(TypeInfo type) {
        this.type = type;
    }

    @Override
    public Iterator<TypeInfo> iterator() {
        // AbstractSequentialIterator yields the start, then computeNext of each value until that
        // returns null; a null start gives an empty iteration.
        return new AbstractSequentialIterator<TypeInfo>(type) {
            @Override
            protected TypeInfo computeNext(TypeInfo previous) {
                return previous.getEnclosingType();
            }
        };
    }
}
