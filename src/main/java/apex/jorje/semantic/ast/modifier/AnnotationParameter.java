/*
 * Wraps one parsed annotation key and its raw value, and GET_VALUE turns that value into text so
 * rule checks can read it: ModifierRules trims and parses it as a number for @ApiVersion.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.ast.AnnotationValue;

/**
 * One key-value pair of an annotation, such as seeAllData=true.
 */
public final class AnnotationParameter {

    /**
     * The value as text: "true", "false" or the string.
     */
    public static final AnnotationValue.MatchBlock<String> GET_VALUE = new AnnotationValue.MatchBlock<String>() {
        // A true or false value gives the same text a string would, so a parser of the text cannot
        // tell @ApiVersion(value=true) from value='true'; both fail an Integer parse.
        @Override
        public String _case(AnnotationValue.TrueAnnotationValue x) {
            return "true";
        }

        @Override
        public String _case(AnnotationValue.FalseAnnotationValue x) {
            return "false";
        }

        @Override
        public String _case(AnnotationValue.StringAnnotationValue x) {
            // The string's stored value is returned untouched; callers trim it themselves.
            return x.value;
        }
    };

    private final String key;
    private final AnnotationValue value;

    public AnnotationParameter(String key, AnnotationValue value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public AnnotationValue getValue() {
        return value;
    }
}
