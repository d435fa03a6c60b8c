/*
 * Validates an if statement: the condition through Statements.validateCondition, then the if
 * branch, then the optional else branch, which may be null.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * if (condition) statement [else statement].
 */
public class IfElseBlockStatement extends Statement {

    private final Expression condition;
    private final Statement ifStatement;
    private final Statement elseStatement;

    public IfElseBlockStatement(TypeInfo definingType, Stmnt.IfElseStmnt x) {
        super(x.loc);
        this.condition = Expressions.create(definingType, x.condition);
        this.ifStatement = Statements.create(definingType, x.ifStmnt);
        this.elseStatement = Statements.create(definingType, x.elseStmnt);
    }

    @Override
    public List<AstNode> getChildren() {
        return present(condition, ifStatement, elseStatement);
    }

    @Override
    public void validate(ValidationScope scope) {
        Statements.validateCondition(scope, condition);
        ifStatement.validate(scope);
        if (elseStatement != null) {
            elseStatement.validate(scope);
        }
    }

    @Override
    public boolean alwaysExits() {
        // Without an else, the code after the if is reachable when the condition is false; in if
        // (x) return; y; the y stays reachable.
        return elseStatement != null && ifStatement.alwaysExits() && elseStatement.alwaysExits();
    }
}
