package apex.jorje.semantic.compiler;

import java.util.Locale;
import java.util.Objects;

/**
 * A namespace: its global name and, for namespaces that have one, a module. Names compare
 * ignoring case. It prints as its global name.
 */
public final class Namespace {

    private final String global;
    private final String module;

    Namespace(String global, String module) {
        this.global = global;
        this.module = module;
    }

    public String getGlobal() {
        return global;
    }

    public String getModule() {
        return module;
    }

    public boolean isEmpty() {
        return global.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Namespace)) {
            return false;
        }
        Namespace other = (Namespace) o;
        return global.equalsIgnoreCase(other.global) && module.equalsIgnoreCase(other.module);
    }

    @Override
    public int hashCode() {
        return Objects.hash(global.toLowerCase(Locale.ROOT), module.toLowerCase(Locale.ROOT));
    }

    @Override
    public String toString() {
        return global;
    }
}
