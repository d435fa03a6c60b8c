package apex.jorje.semantic.ast.visitor;

/**
 * The scope of the additional pass a caller hands in, run after validation over one source.
 */
public class AdditionalPassScope {

    private final Errors errors;

    public AdditionalPassScope(Errors errors) {
        this.errors = errors;
    }

    /**
     * The errors of the source being visited.
     */
    public Errors getErrors() {
        return errors;
    }
}
