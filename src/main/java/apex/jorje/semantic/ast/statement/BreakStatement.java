/*
 * Represents break or continue: nothing to validate, and it always exits, so any statement after
 * it in a block counts as unreachable.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.visitor.ValidationScope;

/**
 * break; or continue;
 */
public class BreakStatement extends Statement {

    public BreakStatement(Loc loc) {
        super(loc);
    }

    @Override
    public void validate(ValidationScope scope) {
    }

    @Override
    public boolean alwaysExits() {
        return true;
    }
}
