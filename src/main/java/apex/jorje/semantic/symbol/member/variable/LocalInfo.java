/*
 * Describes one local variable or method parameter, built once through its Builder and then
 * read-only. Besides the usual name, type and modifiers it records which method argument it stands
 * for, and asks the emitter's current method context for its slot when code is generated.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A local variable or parameter.
 */
public class LocalInfo implements Variable {

    private final Identifier name;
    private final TypeInfo type;
    private final TypeInfo definingType;
    private final ModifierGroup modifiers;
    private final int argument;

    private LocalInfo(Builder builder) {
        this.name = builder.name;
        this.type = builder.type;
        this.definingType = builder.definingType;
        this.modifiers = builder.modifiers;
        this.argument = builder.argument;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getName() {
        // Requires a name set on the builder; there is no default.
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

    /**
     * The index of the method's argument this parameter stands for, or -1 for a local of the body.
     */
    public int getArgument() {
        return argument;
    }

    /**
     * The slot in the method being emitted; the first call declares it there.
     */
    public int getPosition(Emitter emitter) {
        // Takes the method context on top of the emitter's stack, so it must be called while a
        // method is being emitted; the slot belongs to that method only.
        MethodStack.MethodContext context = emitter.getMethodStack().peek();
        // The method's local variable table finds or declares the slot for this LocalInfo, using
        // that method's generator adapter.
        return context.getLocalVariables().getPosition(this, context.getGeneratorAdapter());
    }

    @Override
    public <T> T accept(VariableVisitor<T> visitor, Context context) {
        return visitor.visit(this, context);
    }

    @Override
    public String toString() {
        // Prints just the name, unlike fields, which are prefixed by their defining type.
        return name.value;
    }

    public static class Builder {
        private Identifier name;
        private TypeInfo type;
        private TypeInfo definingType;
        /**
         * Modifiers default to the empty group; name and both types start null.
         */
        private ModifierGroup modifiers = ModifierGroups.EMPTY;
        /**
         * Stays -1 unless setArgument is called, so body locals never need to set it.
         */
        private int argument = -1;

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

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Builder setArgument(int argument) {
            this.argument = argument;
            return this;
        }

        public LocalInfo build() {
            return new LocalInfo(this);
        }
    }
}
