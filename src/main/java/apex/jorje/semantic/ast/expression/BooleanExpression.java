package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.BooleanOp;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * A comparison, equality or logical operation; it is a Boolean.
 */
public class BooleanExpression extends Expression {

    private final Expression left;
    private final BooleanOp op;
    private final Expression right;

    public BooleanExpression(TypeInfo definingType, Expr.BooleanExpr x) {
        super(x.loc, definingType);
        this.left = Expressions.create(definingType, x.left);
        this.op = x.op;
        this.right = Expressions.create(definingType, x.right);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(left, right);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (validateAll(scope, left, right)) {
            setType(TypeInfos.BOOLEAN);
        }
    }
}
