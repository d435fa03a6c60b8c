package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A variable of an SObject read from a list of them, such as a field after a query: the list's
 * single element stands for the list.
 */
public class SObjectListPeelInfo implements Variable {

    private final Variable variable;
    private final TypeInfo elementType;

    public SObjectListPeelInfo(Variable variable, TypeInfo elementType) {
        this.variable = variable;
        this.elementType = elementType;
    }

    /**
     * The variable read from the element.
     */
    public Variable getVariable() {
        return variable;
    }

    public TypeInfo getElementType() {
        return elementType;
    }

    @Override
    public String getName() {
        return variable.getName();
    }

    @Override
    public Loc getLoc() {
        return variable.getLoc();
    }

    @Override
    public TypeInfo getType() {
        return variable.getType();
    }

    @Override
    public TypeInfo getDefiningType() {
        return variable.getDefiningType();
    }

    @Override
    public ModifierGroup getModifiers() {
        return variable.getModifiers();
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }
}
