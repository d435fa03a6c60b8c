package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A type the compiler uses but no source can name: the null type, the root of compiled objects,
 * and unresolved types.
 */
public class InternalTypeInfo extends AbstractTypeInfo {

    private InternalTypeInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, InternalTypeInfo> {
        @Override
        protected InternalTypeInfo create() {
            return new InternalTypeInfo(this);
        }
    }
}
