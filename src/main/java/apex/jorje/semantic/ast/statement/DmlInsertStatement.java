/*
 * Builds an insert statement by handing its records expression and the INSERT operation to
 * DmlStatement, which does all checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * insert records;
 */
public class DmlInsertStatement extends DmlStatement {

    public DmlInsertStatement(TypeInfo definingType, Stmnt.DmlInsertStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.INSERT);
    }
}
