package apex.jorje.semantic.ast.expression;

/**
 * What precedes an identifier in a name chain: nothing, a value, or a type.
 */
public enum IdentifierContext {
    NONE,
    OBJECT,
    STATIC
}
