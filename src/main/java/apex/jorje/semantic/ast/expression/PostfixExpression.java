/*
 * Types x++ and x--: the operand is marked as written, validated, and must be one of the numeric
 * types, and the expression takes the operand's type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.PostfixOp;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * x++ or x-- of a number; it has the operand's type.
 */
public class PostfixExpression extends Expression {

    private final Expression expression;
    private final PostfixOp op;

    public PostfixExpression(TypeInfo definingType, Expr.PostfixExpr x) {
        super(x.loc, definingType);
        this.expression = Expressions.create(definingType, x.expr);
        this.op = x.op;
        // The operand is written as well as read, so it is resolved as a store target, which lets
        // assignment checks such as final fields apply.
        expression.getOptions().referenceType = ReferenceType.STORE;
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, expression)) {
            return;
        }
        if (!BinaryExpression.NUMBERS.contains(expression.getType())) {
            scope.error(this, "invalid.numeric.postfix.operand", expression.getType());
        }
        // The type is set even after a non-numeric error, so callers still see the operand's type.
        setType(expression.getType());
    }
}
