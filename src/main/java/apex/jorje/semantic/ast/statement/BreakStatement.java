package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.visitor.ValidationScope;

/**
 * break;
 */
public class BreakStatement extends Statement {

    public BreakStatement(Stmnt.BreakStmnt x) {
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
