package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Query;
import apex.jorje.data.ast.SelectItem;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * [SELECT ... FROM Object]: a list of the object, or an Integer for SELECT count(). The caller's
 * validator checks the query text.
 */
public class SoqlExpression extends Expression {

    private final String rawQuery;
    private final Query query;
    private final List<Expression> binds;

    public SoqlExpression(TypeInfo definingType, Expr.SoqlExpr x) {
        super(x.loc, definingType);
        this.rawQuery = x.rawQuery;
        this.query = x.query;
        this.binds = Expressions.create(definingType, x.query.binds);
    }

    @Override
    public List<Expression> getChildren() {
        return binds;
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, binds)) {
            return;
        }
        Optional<String> error = scope.getQueryValidators().validateSoql(rawQuery);
        String from = "Schema." + query.from.stream().map(name -> name.value).collect(Collectors.joining("."));
        TypeInfo object = scope.getSymbols().lookupFullTypeName(getDefiningType(), from);
        if (error.isPresent()) {
            scope.getErrors().markInvalid(this, error.get());
        } else if (object == null) {
            scope.error(this, "invalid.unresolved.type", from);
        } else if (query.selects.size() == 1 && query.selects.get(0) instanceof SelectItem.SelectCount) {
            setType(TypeInfos.INTEGER);
        } else {
            setType(GenericTypeInfoFactory.createList(object));
        }
    }
}
