package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.Result;

import java.util.List;

/**
 * The fields of a type by name, ignoring case. A static and an instance field may share a name.
 */
public interface FieldTable {

    /**
     * An error when a field of the same name and kind is already there.
     */
    Result<Void> add(FieldInfo field);

    /**
     * Marks the table complete; returns it.
     */
    FieldTable resolve();

    /**
     * The instance field of this name, or null.
     */
    FieldInfo getInstance(String name);

    /**
     * The static field of this name, or null.
     */
    FieldInfo getStatic(String name);

    List<FieldInfo> all();
}
