package apex.jorje.semantic.exception;

import apex.jorje.data.Loc;
import apex.jorje.services.exception.CompilationException;

/**
 * An error at a location of a source.
 */
public class SemanticException extends CompilationException {

    private final Loc loc;

    public SemanticException(Loc loc, String message) {
        super(message);
        this.loc = loc;
    }

    public Loc getLoc() {
        return loc;
    }
}
