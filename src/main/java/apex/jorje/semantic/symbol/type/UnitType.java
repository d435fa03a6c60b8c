package apex.jorje.semantic.symbol.type;

import java.util.Locale;

/**
 * The kind of unit a type is declared by. It prints in lower case, as messages show it.
 */
public enum UnitType {
    CLASS,
    INTERFACE,
    ENUM,
    TRIGGER,
    ANONYMOUS,
    UNRESOLVED;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
