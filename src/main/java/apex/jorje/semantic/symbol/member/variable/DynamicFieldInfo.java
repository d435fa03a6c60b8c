package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.context.Emitter;

/**
 * A field the type does not declare but the runtime provides, such as a page component's
 * attribute.
 */
public class DynamicFieldInfo extends AbstractFieldInfo {

    /**
     * Emits the read of a dynamic field.
     */
    public interface LoadEmitter {
        void emit(Emitter emitter, DynamicFieldInfo field, Context context);
    }

    private final String bytecodeName;
    private final boolean settable;
    private final LoadEmitter loadEmitter;

    private DynamicFieldInfo(Builder builder) {
        super(builder);
        this.bytecodeName = builder.bytecodeName;
        this.settable = builder.settable;
        this.loadEmitter = builder.loadEmitter;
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

    /**
     * How a read is emitted, or null when the runtime needs no code for it.
     */
    public LoadEmitter getLoadEmitter() {
        return loadEmitter;
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder, DynamicFieldInfo> {
        private String bytecodeName;
        private boolean settable;
        private LoadEmitter loadEmitter;

        public Builder setBytecodeName(String bytecodeName) {
            this.bytecodeName = bytecodeName;
            return this;
        }

        public Builder setSettable(boolean settable) {
            this.settable = settable;
            return this;
        }

        public Builder setLoadEmitter(LoadEmitter loadEmitter) {
            this.loadEmitter = loadEmitter;
            return this;
        }

        @Override
        public DynamicFieldInfo build() {
            return new DynamicFieldInfo(this);
        }
    }
}
