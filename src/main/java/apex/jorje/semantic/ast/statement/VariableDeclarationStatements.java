/*
 * Validates one local declaration statement that may declare several names of one type. The
 * constructor builds an initializer for each declarator and keeps null where none is given, so
 * initializers and decls.decls line up by index. validate resolves and checks the type once, then
 * for each declarator checks modifiers, the initializer and the name before declaring it.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.VariableDecl;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Type a = x, b; the locals of one declaration. The type is resolved once for all of them; each
 * is declared after its initializer is checked.
 */
public class VariableDeclarationStatements extends Statement {

    /**
     * Void variables are rejected from this version on.
     */
    private static final Version VOID_REJECTED = Version.V168;

    private final VariableDecls decls;
    /**
     * This list runs parallel to decls.decls: entry i is the initializer of declarator i, or null
     * when it has none.
     */
    private final List<Expression> initializers = new ArrayList<>();

    public VariableDeclarationStatements(TypeInfo definingType, VariableDecls decls) {
        super(decls.loc);
        this.decls = decls;
        for (VariableDecl decl : decls.decls) {
            initializers.add(decl.assignment.map(expr -> Expressions.create(definingType, expr)).orElse(null));
        }
    }

    @Override
    public List<Expression> getChildren() {
        // Declarators without an initializer add nothing to the children.
        return initializers.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public void validate(ValidationScope scope) {
        // The true flag makes resolveType also reject an @SfdcOnly type here.
        TypeInfo type = scope.resolveType(this, decls.type, true);
        checkVoid(scope, this, type);
        // This is read after the type checks, so an unresolved, invisible or void type, any of
        // which marked this node invalid, turns off the assignment checks for every declarator.
        boolean resolved = isValid() && type.getUnitType() != UnitType.UNRESOLVED;
        ModifierGroup modifiers = ModifierGroup.builder().addModifiers(decls.modifiers).build();
        for (int i = 0; i < decls.decls.size(); i++) {
            VariableDecl decl = decls.decls.get(i);
            ModifierRules.check(scope, this, Element.LOCAL, modifiers);
            Expression initializer = initializers.get(i);
            if (initializer != null) {
                // Each initializer is validated before its own name is declared, while earlier
                // names are already declared: in Integer a = 1, b = a; the second initializer sees
                // a.
                initializer.validate(scope);
                if (resolved && initializer.isValid()
                        && !SoqlExpression.isAssignable(initializer, type)) {
                    scope.error(this, "illegal.assignment", initializer.getType(), type);
                }
            }
            scope.checkIdentifier(this, decl.name, IdentifierValidator.Type.VARIABLE);
            Statements.declareLocal(scope, this, decl.name, type, modifiers);
        }
    }

    /**
     * Reports a variable declared void, as fields and locals may not be.
     */
    public static void checkVoid(ValidationScope scope, AstNode node, TypeInfo type) {
        // Before VOID_REJECTED, a void variable is accepted without error.
        if (type == TypeInfos.VOID && scope.getVersion().isGreaterThanOrEqual(VOID_REJECTED)) {
            scope.error(node, "invalid.void.variable");
        }
    }
}
