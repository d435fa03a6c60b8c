/*
 * Provides the ordinary type class and its builder: builder() returns a Builder whose create hook
 * constructs this class. The Builder's result is typed as the TypeInfo interface, and accept
 * routes visitors to the visit overload for this class.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A class, interface, enum, trigger or anonymous block, user-defined or built in.
 */
public class StandardTypeInfoImpl extends AbstractTypeInfo {

    protected StandardTypeInfoImpl(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        // Passing this picks the visitor's visit overload for StandardTypeInfoImpl at compile
        // time, so subclasses that do not override accept are visited as this class.
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, TypeInfo> {
        @Override
        protected TypeInfo create() {
            return new StandardTypeInfoImpl(this);
        }
    }
}
