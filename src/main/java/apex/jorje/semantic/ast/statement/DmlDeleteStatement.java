/*
 * Builds a delete statement by handing its records expression and the DELETE operation to
 * DmlStatement, which does all checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * delete records;
 */
public class DmlDeleteStatement extends DmlStatement {

    public DmlDeleteStatement(TypeInfo definingType, Stmnt.DmlDeleteStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.DELETE);
    }
}
