package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Property;

/**
 * A trigger variable read through a getter of the running trigger.
 */
public class TriggerPropertyInfo extends AbstractFieldInfo {

    private TriggerPropertyInfo(Builder<?, ?> builder) {
        super(builder);
    }

    public Property getProperty() {
        return null;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }
}
