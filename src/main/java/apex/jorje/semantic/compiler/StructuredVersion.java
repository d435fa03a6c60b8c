/*
 * Value type for a package version with major and minor parts, compared field by field and printed
 * as major.minor.
 */
package apex.jorje.semantic.compiler;

/**
 * A package version, major.minor.
 */
public final class StructuredVersion {

    private final int major;
    private final int minor;

    public StructuredVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StructuredVersion
                && ((StructuredVersion) o).major == major
                && ((StructuredVersion) o).minor == minor;
    }

    @Override
    public int hashCode() {
        // Distinct versions can share a hash: 1.31 and 2.0 both give 62.
        return 31 * major + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
