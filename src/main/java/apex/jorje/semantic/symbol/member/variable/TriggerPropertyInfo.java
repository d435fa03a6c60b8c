/*
 * Like a trigger field, but also carrying the Property node it was declared from, set through its
 * own builder setter and returned unchanged by getProperty.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Property;

/**
 * A trigger variable read through a getter of the running trigger.
 */
public class TriggerPropertyInfo extends AbstractFieldInfo {

    /**
     * Null when the builder's setProperty was never called.
     */
    private final Property property;

    private TriggerPropertyInfo(Builder builder) {
        super(builder);
        this.property = builder.property;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, TriggerPropertyInfo> {
        private Property property;

        /**
         * Returns the concrete Builder, so it can sit anywhere in a chain of inherited setters.
         */
        public Builder setProperty(Property property) {
            this.property = property;
            return this;
        }

        @Override
        public TriggerPropertyInfo build() {
            return new TriggerPropertyInfo(this);
        }
    }
}
