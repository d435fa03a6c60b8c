package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.ModifierGroups;

/**
 * A property declared in source. Code reads it through its getter, except where the property's
 * own accessors read the backing field.
 */
public class StandardPropertyInfo extends AbstractFieldInfo {

    private final Property property;

    private StandardPropertyInfo(Builder builder) {
        super(builder);
        this.property = builder.property;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The private field of the same name and type that holds the property's value.
     */
    public FieldInfo getUnderlyingField() {
        return StandardFieldInfo.builder()
                .setName(getName())
                .setDefiningType(getDefiningType())
                .setType(getType())
                .setModifiers(ModifierGroups.PRIVATE)
                .build();
    }

    public Property getProperty() {
        return property;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, StandardPropertyInfo> {
        private Property property;

        public Builder setProperty(Property property) {
            this.property = property;
            return this;
        }

        @Override
        public StandardPropertyInfo build() {
            return new StandardPropertyInfo(this);
        }
    }
}
