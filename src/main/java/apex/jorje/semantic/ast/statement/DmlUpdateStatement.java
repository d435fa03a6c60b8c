/*
 * Builds an update statement by handing its records expression and the UPDATE operation to
 * DmlStatement, which does all checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * update records;
 */
public class DmlUpdateStatement extends DmlStatement {

    public DmlUpdateStatement(TypeInfo definingType, Stmnt.DmlUpdateStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.UPDATE);
    }
}
