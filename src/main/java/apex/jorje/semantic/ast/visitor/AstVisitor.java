package apex.jorje.semantic.ast.visitor;

/**
 * Visits the compiled AST with a scope of type T; the visit methods come with the AST.
 */
public abstract class AstVisitor<T> {
}
