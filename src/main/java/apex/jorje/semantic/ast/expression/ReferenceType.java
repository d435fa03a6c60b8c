package apex.jorje.semantic.ast.expression;

/**
 * Whether a name is read or written.
 */
public enum ReferenceType {
    LOAD,
    STORE
}
