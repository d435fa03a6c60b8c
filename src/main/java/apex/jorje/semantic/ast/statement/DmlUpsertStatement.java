package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.Optional;

/**
 * upsert records [externalIdField];
 */
public class DmlUpsertStatement extends DmlStatement {

    private final Optional<List<Identifier>> field;

    public DmlUpsertStatement(TypeInfo definingType, Stmnt.DmlUpsertStmnt x) {
        super(definingType, x.loc, x.expr, DmlOperation.UPSERT);
        this.field = x.field;
    }
}
