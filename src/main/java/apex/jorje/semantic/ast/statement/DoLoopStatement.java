/*
 * Validates a do-while loop: the body, then the condition through Statements.validateCondition.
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
 * do statement while (condition);
 */
public class DoLoopStatement extends Statement {

    private final Statement body;
    private final Expression condition;

    public DoLoopStatement(TypeInfo definingType, Stmnt.DoLoop x) {
        super(x.loc);
        this.body = Statements.create(definingType, x.stmnt);
        this.condition = Expressions.create(definingType, x.condition);
    }

    @Override
    public List<AstNode> getChildren() {
        return List.of(body, condition);
    }

    @Override
    public void validate(ValidationScope scope) {
        // The body is validated before the condition, matching source order, so its errors are
        // reported first.
        body.validate(scope);
        Statements.validateCondition(scope, condition);
    }
}
