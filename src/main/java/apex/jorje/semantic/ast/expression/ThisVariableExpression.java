package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * this, the instance whose code runs.
 */
public class ThisVariableExpression extends Expression {

    public ThisVariableExpression(TypeInfo definingType, Expr.ThisExpr x) {
        super(x.loc, definingType);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (scope.isStatic()) {
            scope.error(this, "invalid.this.static.context");
        } else {
            setType(getDefiningType());
        }
    }
}
