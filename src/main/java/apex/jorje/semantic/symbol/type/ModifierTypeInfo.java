package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A keyword modifier such as "global"; annotations are a kind of it. It prints as written.
 */
public class ModifierTypeInfo extends AbstractTypeInfo {

    protected ModifierTypeInfo(AbstractTypeInfo.Builder<?, ?> builder) {
        super(builder);
    }

    static ModifierTypeInfo create(String name) {
        return new Builder().setApexBytecodeName(name).buildResolved();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    private static class Builder extends AbstractTypeInfo.Builder<Builder, ModifierTypeInfo> {
        @Override
        protected ModifierTypeInfo create() {
            return new ModifierTypeInfo(this);
        }
    }
}
