package apex.jorje.services.exception;

/**
 * An error found while compiling; its message is the bare label text.
 */
public class CompilationException extends RuntimeException {

    public CompilationException(String message) {
        super(message);
    }

    public String getError() {
        return getMessage();
    }
}
