/*
 * An unchecked exception carrying a message and its wrapped cause.
 */
package apex.jorje.services.exception;

public class UnhandledException extends RuntimeException {

    public UnhandledException(String message, Throwable cause) {
        super(message, cause);
    }
}
