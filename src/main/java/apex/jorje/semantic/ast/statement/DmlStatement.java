package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A DML statement on the records one expression gives.
 */
public abstract class DmlStatement extends Statement {

    protected final Expression expression;

    protected DmlStatement(TypeInfo definingType, Loc loc, Expr expr) {
        super(loc);
        this.expression = Expressions.create(definingType, expr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }
}
