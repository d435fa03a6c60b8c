package apex.jorje.semantic.symbol.member.variable;

/**
 * A field the type does not declare but the runtime provides, such as a page component's
 * attribute.
 */
public class DynamicFieldInfo extends AbstractFieldInfo {

    private final String bytecodeName;
    private final boolean settable;

    private DynamicFieldInfo(Builder builder) {
        super(builder);
        this.bytecodeName = builder.bytecodeName;
        this.settable = builder.settable;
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

    public boolean isSettable() {
        return settable;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, DynamicFieldInfo> {
        private String bytecodeName;
        private boolean settable;

        public Builder setBytecodeName(String bytecodeName) {
            this.bytecodeName = bytecodeName;
            return this;
        }

        public Builder setSettable(boolean settable) {
            this.settable = settable;
            return this;
        }

        @Override
        public DynamicFieldInfo build() {
            return new DynamicFieldInfo(this);
        }
    }
}
