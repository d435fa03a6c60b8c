/*
 * Validates the inner expression and passes its type through unchanged, so parentheses never alter
 * a type. If the inner expression fails, this node stays untyped.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * (value), an expression in parentheses.
 */
public class NestedExpression extends Expression {

    private final Expression expression;

    public NestedExpression(TypeInfo definingType, Expr.NestedExpr x) {
        super(x.loc, definingType);
        this.expression = Expressions.create(definingType, x.expr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (validateAll(scope, expression)) {
            setType(expression.getType());
        }
    }
}
