package apex.jorje.data;

import apex.jorje.data.ast.AnnotationParameter;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Modifier;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Builds data AST nodes that have no place in a source, at a synthetic location.
 */
public final class JadtFactory {

    private JadtFactory() {
    }

    /**
     * One identifier a name; a dotted name is split into its parts.
     */
    public static List<Identifier> identifiers(String... names) {
        ImmutableList.Builder<Identifier> identifiers = ImmutableList.builder();
        for (String name : names) {
            for (String part : name.split("\\.")) {
                identifiers.add(identifier(part));
            }
        }
        return identifiers.build();
    }

    public static Identifier identifier(String name) {
        return Identifier._Identifier(Loc._SyntheticLoc(), name);
    }

    public static Modifier.Annotation annotation(String name) {
        return annotationKeyValues(name);
    }

    /**
     * An annotation with one unnamed string value, kept under the key "value".
     */
    public static Modifier.Annotation annotationWithString(String name, String value) {
        return annotationKeyValues(name, "value", value);
    }

    /**
     * An annotation with string values, given as key, value, key, value...
     */
    public static Modifier.Annotation annotationKeyValues(String name, String... keyValuePairs) {
        ImmutableList.Builder<AnnotationParameter> parameters = ImmutableList.builder();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            parameters.add(AnnotationParameter._AnnotationKeyValue(Loc._SyntheticLoc(),
                    identifier(keyValuePairs[i]),
                    AnnotationValue._StringAnnotationValue(Loc._SyntheticLoc(), keyValuePairs[i + 1])));
        }
        return (Modifier.Annotation) Modifier._Annotation(Loc._SyntheticLoc(), identifier(name), parameters.build());
    }
}
