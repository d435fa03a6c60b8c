package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A local, parameter, field or property.
 */
public interface Variable {

    String getName();

    /**
     * Where the variable is named.
     */
    Loc getLoc();

    TypeInfo getType();

    TypeInfo getDefiningType();

    ModifierGroup getModifiers();

    <T> T accept(VariableVisitor<T> visitor, Context context);
}
