package apex.jorje.semantic.symbol.member.variable;

/**
 * A field of an SObject, read by name at run time.
 */
public class SObjectFieldInfo extends AbstractFieldInfo {

    public enum Category {
        REGULAR,
        /**
         * A reference to another SObject.
         */
        FOREIGN_KEY,
        /**
         * The list of child SObjects of a relationship.
         */
        AGGREGATE
    }

    private final String bytecodeName;
    private final Category category;

    private SObjectFieldInfo(Builder builder) {
        super(builder);
        this.bytecodeName = builder.bytecodeName;
        this.category = builder.category;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The name the runtime knows the field by.
     */
    public String getBytecodeName() {
        return bytecodeName;
    }

    public Category getCategory() {
        return category;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, SObjectFieldInfo> {
        private String bytecodeName;
        private Category category = Category.REGULAR;

        public Builder setBytecodeName(String bytecodeName) {
            this.bytecodeName = bytecodeName;
            return this;
        }

        public Builder setCategory(Category category) {
            this.category = category;
            return this;
        }

        @Override
        public SObjectFieldInfo build() {
            return new SObjectFieldInfo(this);
        }
    }
}
