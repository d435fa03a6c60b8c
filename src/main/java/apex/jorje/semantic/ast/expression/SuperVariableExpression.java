package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * super, the instance seen as its super type.
 */
public class SuperVariableExpression extends Expression {

    public SuperVariableExpression(TypeInfo definingType, Expr.SuperExpr x) {
        super(x.loc, definingType);
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo superType = getDefiningType().parents().superType();
        if (scope.isStatic()) {
            scope.error(this, "invalid.super.static.context");
        } else if (superType == null) {
            scope.error(this, "no.super.type", getDefiningType());
        } else {
            setType(superType);
        }
    }
}
