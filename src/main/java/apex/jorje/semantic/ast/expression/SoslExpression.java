/*
 * Types a SOSL query. The bind expressions are its children and are validated first. The raw query
 * text then goes to the scope's SOSL validator, and its message, if any, marks the expression
 * invalid. Otherwise the type is a list of lists of SObject.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;
import java.util.Optional;

/**
 * [FIND ...]: a list of lists of SObjects. The caller's validator checks the query text.
 */
public class SoslExpression extends Expression {

    private final String rawQuery;
    private final List<Expression> binds;

    public SoslExpression(TypeInfo definingType, Expr.SoslExpr x) {
        super(x.loc, definingType);
        this.rawQuery = x.rawQuery;
        this.binds = Expressions.create(definingType, x.binds);
    }

    @Override
    public List<Expression> getChildren() {
        return binds;
    }

    @Override
    public void validate(ValidationScope scope) {
        // The query text is checked only when every bind is valid.
        if (!validateAll(scope, binds)) {
            return;
        }
        Optional<String> error = scope.getQueryValidators().validateSosl(rawQuery);
        if (error.isPresent()) {
            // The validator's message is recorded as the error and the type stays unset.
            scope.getErrors().markInvalid(this, error.get());
        } else {
            setType(GenericTypeInfoFactory.createList(GenericTypeInfoFactory.createList(TypeInfos.SOBJECT)));
        }
    }
}
