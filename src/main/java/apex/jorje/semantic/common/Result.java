/*
 * Holds the outcome of a step in one of three states: a value (present, possibly null), absent
 * with no error, or an error message. Callers test isPresent, absent or hasError before reading
 * get or getError, or call throwIfError to turn an error into an exception.
 */
package apex.jorje.semantic.common;

/**
 * A value (which may be null), no value, or an error message.
 */
public final class Result<T> {

    /**
     * Shared by every none() call whatever T is, since it holds no value.
     */
    private static final Result<?> ABSENT = new Result<>(null, null, false);

    private final T value;
    private final String error;
    private final boolean present;

    private Result(T value, String error, boolean present) {
        this.value = value;
        this.error = error;
        this.present = present;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value, null, true);
    }

    public static Result<Void> success() {
        return of(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> Result<T> none() {
        // The unchecked cast cannot fail at use, because ABSENT's value is null.
        return (Result<T>) ABSENT;
    }

    public static <T> Result<T> error(String error) {
        return new Result<>(null, error, false);
    }

    public boolean isPresent() {
        return present;
    }

    /**
     * An error result is neither absent nor present: error("x") gives false here and false for
     * isPresent.
     */
    public boolean absent() {
        return !present && error == null;
    }

    public boolean hasError() {
        return error != null;
    }

    public String getError() {
        return error;
    }

    public T get() {
        return value;
    }

    /**
     * Returns null for an absent result, the same as a present null value.
     */
    public T throwIfError() {
        if (error != null) {
            throw new IllegalStateException(error);
        }
        return value;
    }

    @Override
    public String toString() {
        // The error is tested first; a present null value prints as "value null".
        return hasError() ? "error " + error : present ? "value " + value : "absent";
    }
}
