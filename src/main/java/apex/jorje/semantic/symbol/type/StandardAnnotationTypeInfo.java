/*
 * Makes annotation types from a bare name: create hands the name to a private Builder, whose
 * create hook calls the private constructor, so callers in this package obtain instances only
 * through the static factory.
 */
package apex.jorje.semantic.symbol.type;

/**
 * An annotation such as @IsTest. It prints as its canonical name.
 */
public class StandardAnnotationTypeInfo extends ModifierTypeInfo {

    private StandardAnnotationTypeInfo(Builder builder) {
        super(builder);
    }

    static StandardAnnotationTypeInfo create(String name) {
        // The one name is set with setApexBytecodeName, so one value serves for both names, and
        // buildResolved returns the finished type.
        return new Builder().setApexBytecodeName(name).buildResolved();
    }

    private static class Builder extends AbstractTypeInfo.Builder<Builder, StandardAnnotationTypeInfo> {
        @Override
        protected StandardAnnotationTypeInfo create() {
            return new StandardAnnotationTypeInfo(this);
        }
    }
}
