/*
 * Defines the kinds of generated method, each constant holding five boolean flags fixed when the
 * enum is initialised. Each constant starts from a fresh Builder with defaults of emitted, not
 * proxied, not internal, not user defined, and with additional code locations, then overrides only
 * the flags it names.
 */
package apex.jorje.semantic.symbol.member.method;

public enum Generated {
    /**
     * ANONYMOUS keeps every builder default.
     */
    ANONYMOUS(builder()),
    /**
     * A method defined in java.
     */
    BUILT_IN(builder().setEmitted(false)),
    INTERNAL(builder().setInternal(true)),
    /**
     * Used to support various bridge functions.
     */
    BRIDGE(builder().setInternal(true)
            .setEmitAdditionalCodeLocations(false)
            .setProxied(false)),
    /**
     * USER and SYSTEM are both user defined, but only USER is proxied.
     */
    USER(builder().setProxied(true).setUserDefined(true)),
    SYSTEM(builder().setUserDefined(true)),
    /**
     * Proxied but not user defined, which is the only difference from USER.
     */
    ANONYMOUS_PROXIED(builder().setProxied(true));

    public final boolean isProxied;
    public final boolean isInternal;
    public final boolean isUserDefined;
    public final boolean isEmitted;
    public final boolean emitAdditionalCodeLocations;

    /**
     * Copies the builder into public final fields, so a constant's flags cannot change after
     * initialisation.
     */
    Generated(Builder builder) {
        this.isEmitted = builder.isEmitted;
        this.isProxied = builder.isProxied;
        this.isInternal = builder.isInternal;
        this.isUserDefined = builder.isUserDefined;
        this.emitAdditionalCodeLocations = builder.emitAdditionalCodeLocations;
    }

    private static Builder builder() {
        return new Builder();
    }

    /**
     * Mutable and used once per constant; each setter returns the same instance so calls can be
     * chained.
     */
    private static class Builder {
        private boolean isEmitted = true;
        private boolean isProxied = false;
        private boolean isInternal = false;
        private boolean isUserDefined = false;
        private boolean emitAdditionalCodeLocations = true;

        public Builder setProxied(boolean proxied) {
            this.isProxied = proxied;
            return this;
        }

        public Builder setInternal(boolean internal) {
            this.isInternal = internal;
            return this;
        }

        public Builder setUserDefined(boolean userDefined) {
            this.isUserDefined = userDefined;
            return this;
        }

        public Builder setEmitted(boolean emitted) {
            this.isEmitted = emitted;
            return this;
        }

        public Builder setEmitAdditionalCodeLocations(boolean emitAdditionalCodeLocations) {
            this.emitAdditionalCodeLocations = emitAdditionalCodeLocations;
            return this;
        }
    }
}
