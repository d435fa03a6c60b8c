/*
 * Validates a while loop: the condition must be a Boolean, and the body, which may be absent, is
 * validated afterward. As the base class has it, a loop never counts as always exiting.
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
 * while (condition) statement.
 */
public class WhileLoopStatement extends Statement {

    private final Expression condition;
    private final Statement body;

    public WhileLoopStatement(TypeInfo definingType, Stmnt.WhileLoop x) {
        super(x.loc);
        this.condition = Expressions.create(definingType, x.condition);
        this.body = Statements.create(definingType, x.stmnt);
    }

    @Override
    public List<AstNode> getChildren() {
        return present(condition, body);
    }

    @Override
    public void validate(ValidationScope scope) {
        Statements.validateCondition(scope, condition);
        // A loop without a body is null here, and only its condition is checked.
        if (body != null) {
            body.validate(scope);
        }
    }
}
