/*
 * Models a method parameter in two forms. A source parameter is built from a parse reference; its
 * type stays null until its method's resolve calls resolve here, which also checks its modifiers.
 * A built parameter comes from Builder with its type given up front and no type reference, and
 * defaults to an empty modifier group. Method uses the source form, and Property's setter uses the
 * built form with the name value.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.ParameterRef;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

/**
 * A method parameter. One declared in source gets its type when its method is resolved.
 */
public final class Parameter extends AstNode {

    /**
     * From this version on, a parameter cannot be void.
     */
    private static final Version VOID_REJECTED = Version.V162;

    private final TypeInfo definingType;
    private final Identifier name;
    private final TypeRef typeRef;
    private final ModifierGroup modifiers;
    /**
     * Not final because a source parameter sets it in resolve; a built parameter has it from
     * construction.
     */
    private TypeInfo type;

    private Parameter(Builder builder) {
        super(builder.name.loc);
        this.definingType = builder.definingType;
        this.name = builder.name;
        // A built parameter carries no type reference; only source parameters are resolved, by
        // Method.resolve.
        this.typeRef = null;
        this.type = builder.type;
        this.modifiers = builder.modifiers;
    }

    /**
     * Package-private, so only code in this package, such as Method, creates source parameters.
     */
    Parameter(TypeInfo definingType, ParameterRef ref) {
        super(ref.loc);
        this.definingType = definingType;
        this.name = ref.name;
        this.typeRef = ref.type;
        this.modifiers = ModifierGroup.builder().addModifiers(ref.modifiers).build();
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

    void resolve(ValidationScope scope) {
        // Void is matched by identity with TypeInfos.VOID; from V162 a void parameter is reported,
        // and before that it is accepted.
        type = scope.resolveType(this, typeRef);
        if (type == TypeInfos.VOID && scope.getVersion().isGreaterThanOrEqual(VOID_REJECTED)) {
            scope.error(this, "invalid.void.parameter");
        }
        ModifierRules.check(scope, this, Element.PARAMETER, modifiers);
    }

    @Override
    protected <T> boolean visit(AstVisitor<T> visitor, T scope) {
        return visitor.visit(this, scope);
    }

    @Override
    protected <T> void visitEnd(AstVisitor<T> visitor, T scope) {
        visitor.visitEnd(this, scope);
    }

    @Override
    public String toString() {
        // Gives the type's string, a space, then the name; before resolve, a source parameter
        // prints null for the type.
        return type + " " + name.value;
    }

    public static class Builder {
        private TypeInfo definingType;
        private Identifier name;
        private TypeInfo type;
        /**
         * Defaults to the empty group, so a built parameter without setModifiers still has a group
         * rather than null.
         */
        private ModifierGroup modifiers = ModifierGroups.EMPTY;

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setName(String name) {
            // The string overload wraps the name as an Identifier, as Property does for the
            // setter's value parameter.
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
