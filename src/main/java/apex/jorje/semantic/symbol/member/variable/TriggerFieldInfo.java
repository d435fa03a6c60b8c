/*
 * A field kind with no state of its own: it reuses AbstractFieldInfo's fields and builder, and
 * only its visitor dispatch, routing to visit(TriggerFieldInfo), sets it apart.
 */
package apex.jorje.semantic.symbol.member.variable;

/**
 * A trigger variable held in a field of the running trigger.
 */
public class TriggerFieldInfo extends AbstractFieldInfo {

    private TriggerFieldInfo(Builder builder) {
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
     * Adds only build to the shared builder.
     */
    public static class Builder extends AbstractFieldInfo.Builder<Builder, TriggerFieldInfo> {
        @Override
        public TriggerFieldInfo build() {
            return new TriggerFieldInfo(this);
        }
    }
}
