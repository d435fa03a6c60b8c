package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.Optional;

/**
 * return [value];
 */
public class ReturnStatement extends Statement {

    private final Optional<Expression> expression;

    public ReturnStatement(TypeInfo definingType, Stmnt.ReturnStmnt x) {
        super(x.loc);
        this.expression = x.expr.map(expr -> Expressions.create(definingType, expr));
    }

    @Override
    public List<Expression> getChildren() {
        return expression.map(List::of).orElse(List.of());
    }
}
