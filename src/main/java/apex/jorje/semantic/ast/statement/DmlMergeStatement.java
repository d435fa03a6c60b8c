package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * merge master duplicates;
 */
public class DmlMergeStatement extends DmlStatement {

    private final Expression duplicates;

    public DmlMergeStatement(TypeInfo definingType, Stmnt.DmlMergeStmnt x) {
        super(definingType, x.loc, x.expr1);
        this.duplicates = Expressions.create(definingType, x.expr2);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression, duplicates);
    }
}
