package apex.jorje.semantic.compiler;

import apex.jorje.services.Version;

/**
 * One source handed to the compiler, with the namespace, API version and trust it compiles under.
 * These are read from the source whenever they are needed, never copied.
 */
public class SourceFile {

    private final String body;
    private final Namespace namespace;
    private final Version version;
    private final boolean trusted;
    private final boolean fileBased;

    private SourceFile(Builder builder) {
        this.body = builder.body;
        this.namespace = builder.namespace;
        this.version = builder.version;
        this.trusted = builder.trusted;
        this.fileBased = builder.fileBased;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBody() {
        return body;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public Version getVersion() {
        return version;
    }

    public boolean isTrusted() {
        return trusted;
    }

    /**
     * Whether the source was read from a file of the platform rather than handed in as text.
     */
    public boolean isFileBased() {
        return fileBased;
    }

    public static class Builder {
        private String body = "";
        private Namespace namespace = Namespaces.EMPTY;
        private Version version = Version.CURRENT;
        private boolean trusted;
        private boolean fileBased;

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setNamespace(Namespace namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public Builder setTrusted(boolean trusted) {
            this.trusted = trusted;
            return this;
        }

        public Builder setFileBased(boolean fileBased) {
            this.fileBased = fileBased;
            return this;
        }

        public SourceFile build() {
            return new SourceFile(this);
        }
    }
}
