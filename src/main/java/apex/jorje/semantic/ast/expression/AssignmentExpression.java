/*
 * Validates an assignment: target and value are validated, plain = checks the value against the
 * target's type, and the node takes the target's type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.AssignmentOp;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * target = value, or a compound assignment such as +=. Its type is the target's.
 */
public class AssignmentExpression extends Expression {

    private final Expression left;
    private final AssignmentOp op;
    private final Expression right;

    public AssignmentExpression(TypeInfo definingType, Expr.AssignmentExpr x) {
        super(x.loc, definingType);
        this.left = Expressions.create(definingType, x.left);
        this.op = x.op;
        this.right = Expressions.create(definingType, x.right);
        // Set at construction, so the target is marked as assigned to before it is validated.
        left.getOptions().referenceType = ReferenceType.STORE;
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
        // Only = is checked, and SoqlExpression.isAssignable receives the value expression itself,
        // not just its type; compound forms such as += take the target's type unchecked here.
        if (op == AssignmentOp.EQUALS && !SoqlExpression.isAssignable(right, left.getType())) {
            scope.error(this, "illegal.assignment", right.getType(), left.getType());
        } else {
            setType(left.getType());
        }
    }
}
