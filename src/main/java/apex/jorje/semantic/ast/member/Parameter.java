package apex.jorje.semantic.ast.member;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A method parameter.
 */
public final class Parameter {

    private final TypeInfo definingType;
    private final Identifier name;
    private final TypeInfo type;
    private final ModifierGroup modifiers;

    private Parameter(Builder builder) {
        this.definingType = builder.definingType;
        this.name = builder.name;
        this.type = builder.type;
        this.modifiers = builder.modifiers;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TypeInfo getDefiningType() {
        return definingType;
    }

    public Identifier getName() {
        return name;
    }

    public TypeInfo getType() {
        return type;
    }

    public ModifierGroup getModifierInfo() {
        return modifiers;
    }

    @Override
    public String toString() {
        return type + " " + name.value;
    }

    public static class Builder {
        private TypeInfo definingType;
        private Identifier name;
        private TypeInfo type;
        private ModifierGroup modifiers = ModifierGroups.EMPTY;

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setName(String name) {
            return setName(JadtFactory.identifier(name));
        }

        public Builder setName(Identifier name) {
            this.name = name;
            return this;
        }

        public Builder setType(TypeInfo type) {
            this.type = type;
            return this;
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Parameter build() {
            return new Parameter(this);
        }
    }
}
