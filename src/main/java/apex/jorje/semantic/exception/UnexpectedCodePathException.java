package apex.jorje.semantic.exception;

/**
 * Thrown where the compiler reaches a case that its earlier stages rule out.
 */
public class UnexpectedCodePathException extends RuntimeException {
}
