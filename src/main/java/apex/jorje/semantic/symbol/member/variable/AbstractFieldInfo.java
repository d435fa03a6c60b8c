/*
 * Common state and builder for every field-like member: each concrete kind extends both this class
 * and its self-typed Builder, adding only its own extras and the visitor dispatch. The constructor
 * copies name, type, defining type and modifiers straight from the builder, without checks.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A field of a type. It prints as "DefiningType.name".
 */
public abstract class AbstractFieldInfo implements FieldInfo {

    private final Identifier name;
    private final TypeInfo type;
    private final TypeInfo definingType;
    private final ModifierGroup modifiers;

    protected AbstractFieldInfo(Builder<?, ?> builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.definingType = builder.definingType;
        this.modifiers = builder.modifiers;
    }

    @Override
    public String getName() {
        // The builder's name must be set before build; getName, getLoc and toString all read it.
        return name.value;
    }

    @Override
    public Loc getLoc() {
        return name.loc;
    }

    @Override
    public TypeInfo getType() {
        return type;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public String toString() {
        // For a field count on type Foo this gives "Foo.count", with the defining type printed by
        // its own toString.
        return definingType + "." + name.value;
    }

    /**
     * Setters that return the builder's own type, callable in any order.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, F>, F extends AbstractFieldInfo> {
        private Identifier name;
        private TypeInfo type;
        private TypeInfo definingType;
        /**
         * Unset modifiers default to the empty group; the other three stay null unless set.
         */
        private ModifierGroup modifiers = ModifierGroups.EMPTY;

        public B setName(String name) {
            return setName(JadtFactory.identifier(name));
        }

        public B setName(Identifier name) {
            this.name = name;
            // The unchecked cast holds as long as each subclass passes its own class as B, as
            // every builder in these files does.
            return (B) this;
        }

        public B setType(TypeInfo type) {
            this.type = type;
            return (B) this;
        }

        public B setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return (B) this;
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return (B) this;
        }

        public abstract F build();
    }
}
