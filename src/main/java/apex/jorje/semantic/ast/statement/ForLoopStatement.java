/*
 * Validates a C-style for loop whose parts may each be absent. A local scope is pushed first, so
 * variables declared in the header are visible to the condition, the updates and the body, and are
 * dropped after the loop. The parts are then validated in source order: declarations, init
 * expressions, condition, updates and body.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.ForControl;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * for (inits; condition; updates) statement, every part optional. The inits are declarations or
 * expressions.
 */
public class ForLoopStatement extends Statement {

    private final VariableDeclarationStatements declarations;
    private final List<Expression> inits;
    private final Expression condition;
    private final List<Expression> updates;
    private final Statement body;

    public ForLoopStatement(TypeInfo definingType, Stmnt.ForLoop x) {
        super(x.loc);
        ForControl.CStyleForControl control = (ForControl.CStyleForControl) x.control;
        // Null when the header declares nothing, while the inits and updates are lists.
        this.declarations = control.decls.map(decls -> new VariableDeclarationStatements(definingType, decls))
                .orElse(null);
        this.inits = Expressions.create(definingType, control.inits);
        this.condition = control.condition.map(expr -> Expressions.create(definingType, expr)).orElse(null);
        this.updates = Expressions.create(definingType, control.updates);
        this.body = Statements.create(definingType, x.stmnt);
    }

    @Override
    public List<AstNode> getChildren() {
        // Children follow source order: declarations, inits, condition, updates, body.
        List<AstNode> children = new ArrayList<>(present(declarations));
        children.addAll(inits);
        children.addAll(present(condition));
        children.addAll(updates);
        children.addAll(present(body));
        return children;
    }

    @Override
    public void validate(ValidationScope scope) {
        // Must be pushed before the declarations are validated and popped only after the body, or
        // header variables would leak out of the loop or be missing inside it.
        scope.getSymbols().variables().push(new LocalVariableScope());
        if (declarations != null) {
            declarations.validate(scope);
        }
        inits.forEach(init -> init.validate(scope));
        if (condition != null) {
            // Skipped when absent, so for (;;) has no condition check.
            Statements.validateCondition(scope, condition);
        }
        updates.forEach(update -> update.validate(scope));
        // Arrays.asList accepts a null body, where List.of would throw.
        Statements.validateInScope(scope, Arrays.asList(body));
        scope.getSymbols().variables().pop();
    }
}
