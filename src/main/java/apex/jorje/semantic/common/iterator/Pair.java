/*
 * Holds two values of any types in public final fields; with no equals or hashCode, pairs compare
 * by identity.
 */
package apex.jorje.semantic.common.iterator;

public final class Pair<L, R> {

    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }
}
