/*
 * Supplies the this(args) specifics to ConstructorCallExpression: the label used for misplaced
 * calls and the defining type as the constructed type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * this(args): a call of another constructor of the defining type.
 */
public class ThisMethodCallExpression extends ConstructorCallExpression {

    public ThisMethodCallExpression(TypeInfo definingType, Expr.ThisMethodCallExpr x) {
        super(definingType, x.loc, x.args);
    }

    @Override
    protected String placementLabel() {
        return "invalid.this.call";
    }

    @Override
    protected TypeInfo getConstructedType(ValidationScope scope) {
        return getDefiningType();
    }
}
