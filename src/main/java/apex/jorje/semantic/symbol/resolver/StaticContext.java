package apex.jorje.semantic.symbol.resolver;

/**
 * Whether the code being checked runs without an instance; not static until set.
 */
public class StaticContext {

    private boolean isStatic;

    public void set(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void clear() {
        this.isStatic = false;
    }

    public boolean isStatic() {
        return isStatic;
    }
}
