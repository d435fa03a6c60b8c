package apex.jorje.semantic.common.initializer;

public final class Initializers {

    private Initializers() {
    }

    /**
     * Runs the initializer on the first get only, and keeps its value.
     */
    public static <R, P> Initializer<R, P> memoize(Initializer<R, P> initializer) {
        return new Initializer<R, P>() {
            private boolean done;
            private R value;

            @Override
            public synchronized R get(P param) {
                if (!done) {
                    value = initializer.get(param);
                    done = true;
                }
                return value;
            }
        };
    }
}
