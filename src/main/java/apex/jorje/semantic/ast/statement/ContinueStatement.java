package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.visitor.ValidationScope;

/**
 * continue;
 */
public class ContinueStatement extends Statement {

    public ContinueStatement(Stmnt.ContinueStmnt x) {
        super(x.loc);
    }

    @Override
    public void validate(ValidationScope scope) {
    }

    @Override
    public boolean alwaysExits() {
        return true;
    }
}
