/*
 * A field kind with no state beyond AbstractFieldInfo; its Builder only supplies the constructor,
 * and the visitor routes it to visit(StandardFieldInfo).
 */
package apex.jorje.semantic.symbol.member.variable;

/**
 * A field declared in source.
 */
public class StandardFieldInfo extends AbstractFieldInfo {

    private StandardFieldInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    /**
     * All setters come from the shared generic builder, typed to return this Builder.
     */
    public static class Builder extends AbstractFieldInfo.Builder<Builder, StandardFieldInfo> {
        @Override
        public StandardFieldInfo build() {
            return new StandardFieldInfo(this);
        }
    }
}
