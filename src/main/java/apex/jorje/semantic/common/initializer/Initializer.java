/*
 * Computes a result from a parameter; Initializers.memoize wraps one so it runs once.
 */
package apex.jorje.semantic.common.initializer;

public interface Initializer<R, P> {

    R get(P param);
}
