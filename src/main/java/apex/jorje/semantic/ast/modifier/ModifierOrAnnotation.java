package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.symbol.type.ModifierTypeInfo;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * One modifier or annotation as written. An annotation whose name matches none has no type.
 */
public final class ModifierOrAnnotation {

    private final String name;
    private final ModifierTypeInfo type;
    private final List<AnnotationParameter> parameters;

    public ModifierOrAnnotation(String name, ModifierTypeInfo type, List<AnnotationParameter> parameters) {
        this.name = name;
        this.type = type;
        this.parameters = ImmutableList.copyOf(parameters);
    }

    /**
     * The modifier or annotation type, or null for an unknown annotation.
     */
    public ModifierTypeInfo getType() {
        return type;
    }

    /**
     * The parameter of this key, ignoring case, or null.
     */
    public AnnotationParameter getParameter(String key) {
        for (AnnotationParameter parameter : parameters) {
            if (parameter.getKey().equalsIgnoreCase(key)) {
                return parameter;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return type != null ? type.toString() : name;
    }
}
