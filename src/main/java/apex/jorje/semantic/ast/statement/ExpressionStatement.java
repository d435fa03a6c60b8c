package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * An expression standing as a statement.
 */
public class ExpressionStatement extends Statement {

    private final Expression expression;

    public ExpressionStatement(TypeInfo definingType, Stmnt.ExpressionStmnt x) {
        super(x.loc);
        this.expression = Expressions.create(definingType, x.expr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }
}
