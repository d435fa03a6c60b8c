/*
 * Builds an undelete statement by handing its records expression and the UNDELETE operation to
 * DmlStatement, which does all checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * undelete records;
 */
public class DmlUndeleteStatement extends DmlStatement {

    public DmlUndeleteStatement(TypeInfo definingType, Stmnt.DmlUndeleteStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.UNDELETE);
    }
}
