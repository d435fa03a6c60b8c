/*
 * Collects a declaration's keywords and annotations into one immutable, ordered list and answers
 * lookups by type. The Builder takes either ModifierTypeInfo constants or parsed Modifier nodes:
 * keywords become entries through the KEYWORDS match, and annotations are looked up by name, with
 * their key-value pairs copied into AnnotationParameter objects. build() snapshots the builder's
 * list. get, has and some then scan that list in written order, comparing types by reference, so
 * callers such as ModifierRules see each entry exactly as written, repeats and unknown annotations
 * included.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers and annotations of a declaration, in the order written, duplicates kept. Both
 * answer has() as soon as they are added, before resolve().
 */
public final class ModifierGroup {

    private final List<ModifierOrAnnotation> modifiers;

    private ModifierGroup(List<ModifierOrAnnotation> modifiers) {
        // Snapshots the builder's ArrayList, so entries added to the builder after build() do not
        // show up in this group.
        this.modifiers = ImmutableList.copyOf(modifiers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public ModifierGroup resolve() {
        // Returns the same instance, so chaining it after build(), as ModifierGroups does, yields
        // the built group itself.
        return this;
    }

    public boolean has(ModifierTypeInfo type) {
        return get(type) != null;
    }

    /**
     * Whether any of the types is in the group.
     */
    public boolean some(ModifierTypeInfo... types) {
        // Stops at the first type found; with no types given it returns false.
        for (ModifierTypeInfo type : types) {
            if (has(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first modifier or annotation of this type, or null.
     */
    public ModifierOrAnnotation get(ModifierTypeInfo type) {
        // Linear scan in written order. With a repeated annotation, such as @IsTest twice, the
        // first is returned, so parameter reads like seeAllData see only the first one.
        for (ModifierOrAnnotation modifier : modifiers) {
            if (modifier.getType() == type) {
                return modifier;
            }
        }
        return null;
    }

    /**
     * Keeps repeats and entries with a null type, which is what lets checkWritten report
     * duplicates and unknown annotations.
     */
    public List<ModifierOrAnnotation> all() {
        return modifiers;
    }

    @Override
    public String toString() {
        return modifiers.toString();
    }

    public static class Builder {
        private final List<ModifierOrAnnotation> modifiers = new ArrayList<>();

        public Builder addModifiers(ModifierTypeInfo... types) {
            for (ModifierTypeInfo type : types) {
                // The entry takes its name from getApexName and carries no parameters, the same
                // shape KEYWORDS produces for keywords written in source.
                modifiers.add(new ModifierOrAnnotation(type.getApexName(), type, ImmutableList.of()));
            }
            return this;
        }

        /**
         * Modifiers as written in source; annotations are resolved by name.
         */
        public Builder addModifiers(List<Modifier> written) {
            for (Modifier modifier : written) {
                // Annotations are branched off here, so KEYWORDS only ever sees keyword nodes.
                if (modifier instanceof Modifier.Annotation) {
                    addAnnotationAndResolve((Modifier.Annotation) modifier);
                } else {
                    modifiers.add(modifier.match(KEYWORDS));
                }
            }
            return this;
        }

        /**
         * The annotation with its type looked up by name, ignoring case.
         */
        public Builder addAnnotationAndResolve(Modifier.Annotation annotation) {
            List<AnnotationParameter> parameters = new ArrayList<>();
            for (apex.jorje.data.ast.AnnotationParameter parameter : annotation.parameters) {
                // Keys are copied as written and not merged, so a repeated key yields two
                // parameters; getParameter returns the earlier one.
                parameters.add(new AnnotationParameter(parameter.key.value, parameter.value));
            }
            // An unknown name still yields an entry, with a null type and the written name, which
            // its toString prints in error messages.
            modifiers.add(new ModifierOrAnnotation(annotation.name.value,
                    AnnotationTypeInfos.get(annotation.name.value), parameters));
            return this;
        }

        public ModifierGroup build() {
            // Each call copies the list as it stands, so one builder can produce several groups.
            return new ModifierGroup(modifiers);
        }
    }

    /**
     * Each case makes a fresh entry with no parameters. Any keyword without a case here reaches
     * _default and throws IllegalArgumentException out of addModifiers.
     */
    private static final Modifier.MatchBlock<ModifierOrAnnotation> KEYWORDS = new Modifier.MatchBlockWithDefault<>() {
        @Override
        protected ModifierOrAnnotation _default(Modifier x) {
            throw new IllegalArgumentException(x.toString());
        }

        private ModifierOrAnnotation keyword(ModifierTypeInfo type) {
            return new ModifierOrAnnotation(type.getApexName(), type, ImmutableList.of());
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.PublicModifier x) {
            return keyword(ModifierTypeInfos.PUBLIC);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.PrivateModifier x) {
            return keyword(ModifierTypeInfos.PRIVATE);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.ProtectedModifier x) {
            return keyword(ModifierTypeInfos.PROTECTED);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.GlobalModifier x) {
            return keyword(ModifierTypeInfos.GLOBAL);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.AbstractModifier x) {
            return keyword(ModifierTypeInfos.ABSTRACT);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.FinalModifier x) {
            return keyword(ModifierTypeInfos.FINAL);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.OverrideModifier x) {
            return keyword(ModifierTypeInfos.OVERRIDE);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.StaticModifier x) {
            return keyword(ModifierTypeInfos.STATIC);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.TestMethodModifier x) {
            return keyword(ModifierTypeInfos.TEST_METHOD);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.TransientModifier x) {
            return keyword(ModifierTypeInfos.TRANSIENT);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.VirtualModifier x) {
            return keyword(ModifierTypeInfos.VIRTUAL);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.WebServiceModifier x) {
            return keyword(ModifierTypeInfos.WEB_SERVICE);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.WithSharingModifier x) {
            return keyword(ModifierTypeInfos.WITH_SHARING);
        }

        @Override
        public ModifierOrAnnotation _case(Modifier.WithoutSharingModifier x) {
            return keyword(ModifierTypeInfos.WITHOUT_SHARING);
        }
    };
}
