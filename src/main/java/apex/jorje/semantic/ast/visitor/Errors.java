package apex.jorje.semantic.ast.visitor;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The errors of one source. They are listed by where they start in it; errors at the same place,
 * and errors with no place (which come last), keep the order they were reported in.
 */
public class Errors {

    private final List<CompilationException> errors = new ArrayList<>();

    /**
     * Reports an error at the node and marks it invalid.
     */
    public void markInvalid(AstNode node, String message) {
        markInvalid(node, node.getLoc(), message);
    }

    /**
     * Reports an error at a place within the node and marks the node invalid.
     */
    public void markInvalid(AstNode node, Loc loc, String message) {
        node.markInvalid();
        errors.add(new SemanticException(loc, message));
    }

    /**
     * Reports an error that has no place in the source.
     */
    public void markInvalid(String message) {
        errors.add(new CompilationException(message));
    }

    public void add(CompilationException error) {
        errors.add(error);
    }

    public List<CompilationException> get() {
        List<CompilationException> sorted = new ArrayList<>(errors);
        sorted.sort(Comparator.comparingInt(Errors::start));
        return sorted;
    }

    private static int start(CompilationException error) {
        Loc loc = error instanceof SemanticException ? ((SemanticException) error).getLoc() : null;
        return loc instanceof Loc.RealLoc ? ((Loc.RealLoc) loc).startIndex : Integer.MAX_VALUE;
    }
}
