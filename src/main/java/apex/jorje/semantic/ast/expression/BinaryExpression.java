package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.BinaryOp;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * An arithmetic, shift or bitwise operation. + with a String concatenates; numbers widen to the
 * wider operand.
 */
public class BinaryExpression extends Expression {

    private static final List<TypeInfo> NUMBERS =
            List.of(TypeInfos.INTEGER, TypeInfos.LONG, TypeInfos.DECIMAL, TypeInfos.DOUBLE);

    private final Expression left;
    private final BinaryOp op;
    private final Expression right;

    public BinaryExpression(TypeInfo definingType, Expr.BinaryExpr x) {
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
        if (!validateAll(scope, left, right)) {
            return;
        }
        TypeInfo l = left.getType();
        TypeInfo r = right.getType();
        if (op == BinaryOp.ADDITION && (l == TypeInfos.STRING || r == TypeInfos.STRING)) {
            setType(TypeInfos.STRING);
        } else if (NUMBERS.contains(l) && NUMBERS.contains(r)) {
            setType(NUMBERS.get(Math.max(NUMBERS.indexOf(l), NUMBERS.indexOf(r))));
        } else {
            setType(l);
        }
    }
}
