/*
 * Checks a throw statement: the thrown expression is validated and, when valid, must be assignable
 * to the Exception type. The statement always counts as exiting, so statements after it are
 * unreachable.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * throw exception;
 */
public class ThrowStatement extends Statement {

    private final Expression expression;

    public ThrowStatement(TypeInfo definingType, Stmnt.ThrowStmnt x) {
        super(x.loc);
        this.expression = Expressions.create(definingType, x.expr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        expression.validate(scope);
        // The check is skipped for an invalid expression so it gets no second error; throwing a
        // String, for instance, reports invalid.throw.exception.
        if (expression.isValid() && !ConversionUtil.isAssignable(expression.getType(), TypeInfos.EXCEPTION)) {
            scope.error(this, "invalid.throw.exception", expression.getType());
        }
    }

    @Override
    public boolean alwaysExits() {
        return true;
    }
}
