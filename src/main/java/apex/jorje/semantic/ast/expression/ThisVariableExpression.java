/*
 * Types this as the defining type, except in a static context or inside an argument of a
 * constructor call.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * this: the instance of the defining type.
 */
public class ThisVariableExpression extends Expression {

    public ThisVariableExpression(TypeInfo definingType, Expr.ThisExpr x) {
        super(x.loc, definingType);
    }

    @Override
    public void validate(ValidationScope scope) {
        // The static context is tested first, so a static constructor-call argument gets only the
        // static error.
        if (scope.isStatic()) {
            scope.error(this, "invalid.this.static.context");
        } else if (getOptions().isConstructorCallArgument) {
            scope.error(this, "illegal.instance.variable.reference.in.constructor", "this");
        } else {
            setType(getDefiningType());
        }
    }
}
