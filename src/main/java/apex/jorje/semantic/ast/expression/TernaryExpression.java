/*
 * Types a conditional expression. All three parts are validated first, then the condition must
 * pass Statements.checkCondition. The result takes the type of whichever branch the other branch
 * can be assigned to.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.statement.Statements;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * condition ? a : b, with a Boolean condition; it has the type of the branch the other converts to.
 */
public class TernaryExpression extends Expression {

    private final Expression condition;
    private final Expression trueExpression;
    private final Expression falseExpression;

    public TernaryExpression(TypeInfo definingType, Expr.TernaryExpr x) {
        super(x.loc, definingType);
        this.condition = Expressions.create(definingType, x.condition);
        this.trueExpression = Expressions.create(definingType, x.trueExpr);
        this.falseExpression = Expressions.create(definingType, x.falseExpr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(condition, trueExpression, falseExpression);
    }

    @Override
    public void validate(ValidationScope scope) {
        // The condition check runs only when all three parts are valid.
        if (!validateAll(scope, condition, trueExpression, falseExpression)
                || !Statements.checkCondition(scope, this, condition)) {
            return;
        }
        TypeInfo whenTrue = trueExpression.getType();
        TypeInfo whenFalse = falseExpression.getType();
        // The false branch is tried against the true branch first, so when each converts to the
        // other, the true branch's type wins; if Integer converts to Decimal but not back, c ? 1 :
        // 2.5 has type Decimal through the second test.
        if (ConversionUtil.isAssignable(whenFalse, whenTrue)) {
            setType(whenTrue);
        } else if (ConversionUtil.isAssignable(whenTrue, whenFalse)) {
            setType(whenFalse);
        } else {
            // The error lists the false branch's type before the true branch's.
            scope.error(this, "incompatible.ternary.expression.types", whenFalse, whenTrue);
        }
    }
}
