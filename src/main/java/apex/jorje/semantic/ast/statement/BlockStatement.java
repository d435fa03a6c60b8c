package apex.jorje.semantic.ast.statement;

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

    @Override
    public List<Statement> getChildren() {
        return statements;
    }

    @Override
    public void validate(ValidationScope scope) {
        Statements.validateInScope(scope, statements);
    }
}
