/*
 * Turns one variable-declaration list in a type body into a node whose children are one Field per
 * declarator, all sharing the declared type and modifiers. resolve must run before validate: it
 * builds the shared modifier group and type, then adds a field symbol for each declarator to the
 * defining type's field table. validate then checks each initializer against that shared type
 * inside a static or instance context taken from the modifiers, and clears that context when it is
 * done.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.VariableDeclarationStatements;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Type a = x, b; as members: fields sharing a type, resolved once, and modifiers. In anonymous code
 * and trigger bodies the top-level declarations are fields too.
 */
public class FieldDeclarations extends MemberNode {

    private final VariableDecls decls;
    private final List<Field> fields;
    /**
     * Both stay null until resolve runs; validate dereferences them, so it needs resolve first.
     */
    private ModifierGroup modifiers;
    private TypeInfo type;

    public FieldDeclarations(TypeInfo definingType, VariableDecls decls) {
        super(decls.loc);
        this.decls = decls;
        this.fields = decls.decls.stream().map(decl -> new Field(definingType, decl)).collect(Collectors.toList());
    }

    @Override
    public List<Field> getChildren() {
        return fields;
    }

    @Override
    public void resolve(ValidationScope scope) {
        modifiers = ModifierGroup.builder().addModifiers(decls.modifiers).build();
        // The type is resolved once for the whole list, so Integer a, b; yields two field symbols
        // that hold the same TypeInfo.
        type = scope.resolveType(this, decls.type, true);
        VariableDeclarationStatements.checkVoid(scope, this, type);
        for (Field field : fields) {
            ModifierRules.check(scope, this, Element.FIELD, modifiers);
            scope.checkIdentifier(field, field.getName(), IdentifierValidator.Type.VARIABLE);
            StandardFieldInfo info = StandardFieldInfo.builder()
                    .setName(field.getName())
                    .setType(type)
                    .setDefiningType(scope.getDefiningType())
                    .setModifiers(modifiers)
                    .build();
            // A failed add marks only that declarator invalid, at its name's location; later
            // declarators in the list are still added.
            Result<Void> result = scope.getDefiningType().fields().add(info);
            if (result.hasError()) {
                scope.getErrors().markInvalid(field, field.getName().loc, result.getError());
            }
        }
    }

    @Override
    public void validate(ValidationScope scope) {
        // Initializers of static fields are checked in a static context; the context is cleared
        // after the loop so it does not carry into the next member.
        scope.getSymbols().staticContext().set(modifiers.has(ModifierTypeInfos.STATIC));
        // When the declaration is invalid or its type unresolved, initializers are still validated
        // for their own errors, but no assignment mismatch is reported on top of the type error.
        boolean resolved = isValid() && type.getUnitType() != UnitType.UNRESOLVED;
        for (Field field : fields) {
            if (field.getInitializer() == null) {
                continue;
            }
            field.getInitializer().validate(scope);
            TypeInfo value = field.getInitializer().getType();
            // The mismatch check uses SoqlExpression.isAssignable, and only for an initializer
            // that itself validated without errors.
            if (resolved && field.getInitializer().isValid()
                    && !SoqlExpression.isAssignable(field.getInitializer(), type)) {
                scope.error(field, "illegal.assignment", value, type);
            }
        }
        scope.getSymbols().staticContext().clear();
    }

    @Override
    protected <T> boolean visit(AstVisitor<T> visitor, T scope) {
        return visitor.visit(this, scope);
    }

    @Override
    protected <T> void visitEnd(AstVisitor<T> visitor, T scope) {
        visitor.visitEnd(this, scope);
    }
}
