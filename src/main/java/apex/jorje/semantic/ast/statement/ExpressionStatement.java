/*
 * Validates an expression used as a statement. Once the expression itself is valid, the raw parse
 * node kept beside it decides whether the statement's form can have an effect, and any other form
 * is reported.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.PrefixOp;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * An expression standing as a statement: only an assignment, an increment or decrement, a call or
 * a creation has an effect of its own.
 */
public class ExpressionStatement extends Statement {

    /**
     * The parse node is kept because hasEffect tests its syntactic form, not the built expression.
     */
    private final Expr expr;
    private final Expression expression;

    public ExpressionStatement(TypeInfo definingType, Stmnt.ExpressionStmnt x) {
        super(x.loc);
        this.expr = x.expr;
        this.expression = Expressions.create(definingType, x.expr);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        expression.validate(scope);
        // An invalid expression already carries its own errors, so no second report is added.
        if (expression.isValid() && !hasEffect(expr)) {
            scope.error(this, "invalid.expression.statement");
        }
    }

    private static boolean hasEffect(Expr expr) {
        // A prefix expression counts only for ++ and --, so -x; or !x; is reported, while every
        // postfix form counts.
        return expr instanceof Expr.AssignmentExpr || expr instanceof Expr.PostfixExpr
                || expr instanceof Expr.PrefixExpr x && (x.op == PrefixOp.INC || x.op == PrefixOp.DEC)
                || expr instanceof Expr.MethodCallExpr || expr instanceof Expr.JavaMethodCallExpr
                || expr instanceof Expr.NewExpr;
    }
}
