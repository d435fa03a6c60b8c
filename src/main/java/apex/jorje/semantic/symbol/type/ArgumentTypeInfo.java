package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A type parameter of a generic type, such as T. It erases to Object.
 */
public class ArgumentTypeInfo extends AbstractTypeInfo {

    private ArgumentTypeInfo(Builder builder) {
        super(builder);
    }

    /**
     * The parameter of the given name.
     */
    public static ArgumentTypeInfo create(String name) {
        return new Builder().setApexName(name).setBytecodeName("java/lang/Object").buildResolved();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    private static class Builder extends AbstractTypeInfo.Builder<Builder, ArgumentTypeInfo> {
        @Override
        protected ArgumentTypeInfo create() {
            return new ArgumentTypeInfo(this);
        }
    }
}
