/*
 * Types the prefix operators. Only ++ and -- mark their operand as written, because they assign
 * it. validate checks the operand against the rule for each operator and then always gives the
 * expression the operand's type, even after reporting an error.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.PrefixOp;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * +x, -x, !x, ~x, ++x or --x. ! takes a Boolean, ~ an Integer or a Long, - and the increments a
 * number; each has its operand's type.
 */
public class PrefixExpression extends Expression {

    private final PrefixOp op;
    private final Expression expression;

    public PrefixExpression(TypeInfo definingType, Expr.PrefixExpr x) {
        super(x.loc, definingType);
        this.op = x.op;
        this.expression = Expressions.create(definingType, x.expr);
        // -x, !x and ~x only read their operand, so it stays a load.
        if (op == PrefixOp.INC || op == PrefixOp.DEC) {
            expression.getOptions().referenceType = ReferenceType.STORE;
        }
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        // An invalid operand stops here, so none of the operator errors below are reported for it.
        if (!validateAll(scope, expression)) {
            return;
        }
        TypeInfo type = expression.getType();
        switch (op) {
            case NOT:
                // Boolean is compared by identity with the shared TypeInfos constant.
                if (type != TypeInfos.BOOLEAN) {
                    scope.error(this, "invalid.boolean.prefix.operand", op.symbol);
                }
                break;
            case NEGATIVE:
                if (!BinaryExpression.NUMBERS.contains(type)) {
                    scope.error(this, "invalid.negate.prefix.operand");
                }
                break;
            case BITWISE_COMPLEMENT:
                // Only Integer and Long pass; Decimal or Double are rejected even though they are
                // numbers.
                if (type != TypeInfos.INTEGER && type != TypeInfos.LONG) {
                    scope.error(this, "invalid.type.bitwise.negate", type);
                }
                break;
            case INC:
            case DEC:
                if (!BinaryExpression.NUMBERS.contains(type)) {
                    scope.error(this, op == PrefixOp.INC ? "invalid.numeric.prefix.increment"
                            : "invalid.numeric.prefix.decrement", type);
                }
                break;
            // Any other operator gets no operand check.
            default:
                break;
        }
        // Reached even after an error above, so an expression like !5 still takes the operand's
        // type Integer.
        setType(type);
    }
}
