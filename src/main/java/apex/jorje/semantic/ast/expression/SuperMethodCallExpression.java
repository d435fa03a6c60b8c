/*
 * Supplies the super(args) specifics to ConstructorCallExpression: the label used for misplaced
 * calls and the constructed type, which is the super class found by
 * SuperVariableExpression.getSuperType.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * super(args): a call of a constructor of the super class.
 */
public class SuperMethodCallExpression extends ConstructorCallExpression {

    public SuperMethodCallExpression(TypeInfo definingType, Expr.SuperMethodCallExpr x) {
        super(definingType, x.loc, x.args);
    }

    @Override
    protected String placementLabel() {
        return "invalid.super.call";
    }

    @Override
    protected TypeInfo getConstructedType(ValidationScope scope) {
        TypeInfo superType = SuperVariableExpression.getSuperType(getDefiningType());
        // The error is reported here and null is still returned, so the caller has no type to bind
        // against.
        if (superType == null) {
            scope.error(this, "no.super.type", getDefiningType());
        }
        return superType;
    }
}
