package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * condition ? a : b; it has the type of the branch that is not null.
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
        if (validateAll(scope, condition, trueExpression, falseExpression)) {
            setType(trueExpression.getType() == InternalTypeInfos.NULL ? falseExpression.getType()
                    : trueExpression.getType());
        }
    }
}
