/*
 * Validates a braced list of statements in a local scope and answers two control-flow questions
 * about it. alwaysExits holds when any member always exits. findUnreachable walks the members in
 * order and first asks each member for an unreachable statement inside it. It then checks whether
 * a member that always exits is followed by more statements.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * { statements }, with its own scope of locals.
 */
public class BlockStatement extends Statement {

    private final List<Statement> statements;

    public BlockStatement(TypeInfo definingType, Stmnt.BlockStmnt x) {
        super(x.loc);
        this.statements = Statements.create(definingType, x.stmnts);
    }

    BlockStatement(Loc loc, List<Statement> statements) {
        super(loc);
        this.statements = statements;
    }

    @Override
    public List<Statement> getChildren() {
        return statements;
    }

    @Override
    public void validate(ValidationScope scope) {
        Statements.validateInScope(scope, statements);
    }

    @Override
    public boolean alwaysExits() {
        return statements.stream().anyMatch(Statement::alwaysExits);
    }

    @Override
    public Statement findUnreachable(boolean first) {
        for (int i = 0; i < statements.size(); i++) {
            Statement found = statements.get(i).findUnreachable(first);
            if (found != null) {
                return found;
            } else if (statements.get(i).alwaysExits() && i + 1 < statements.size()) {
                // With first set, the statement right after the exiting one is returned, otherwise
                // the last statement; for [a, return, b, c], the exit is at i=1, so first gives b
                // and otherwise c.
                return statements.get(first ? i + 1 : statements.size() - 1);
            }
        }
        return null;
    }
}
