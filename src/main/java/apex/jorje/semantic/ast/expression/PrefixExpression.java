package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.PrefixOp;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * +x, -x, !x, ~x, ++x or --x. A negation is a Boolean; the others have the operand's type.
 */
public class PrefixExpression extends Expression {

    private final PrefixOp op;
    private final Expression expression;

    public PrefixExpression(TypeInfo definingType, Expr.PrefixExpr x) {
        super(x.loc, definingType);
        this.op = x.op;
        this.expression = Expressions.create(definingType, x.expr);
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
        if (validateAll(scope, expression)) {
            setType(op == PrefixOp.NOT ? TypeInfos.BOOLEAN : expression.getType());
        }
    }
}
