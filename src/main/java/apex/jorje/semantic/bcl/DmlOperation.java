package apex.jorje.semantic.bcl;

import java.util.Locale;

/**
 * The DML statements; an SObject type may forbid some of them.
 */
public enum DmlOperation {
    INSERT, UPDATE, UPSERT, DELETE, UNDELETE, MERGE;

    /**
     * The keyword of the statement.
     */
    public String getApexName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
