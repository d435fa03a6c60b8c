/*
 * Builds an upsert statement by handing its records expression and the UPSERT operation to
 * DmlStatement, which does all checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * upsert records [externalIdField];
 */
public class DmlUpsertStatement extends DmlStatement {

    public DmlUpsertStatement(TypeInfo definingType, Stmnt.DmlUpsertStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.UPSERT);
    }
}
