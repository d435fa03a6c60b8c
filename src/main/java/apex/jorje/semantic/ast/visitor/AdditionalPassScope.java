package apex.jorje.semantic.ast.visitor;

/**
 * The scope of the additional pass a caller hands in, run after validation.
 */
public class AdditionalPassScope {
}
