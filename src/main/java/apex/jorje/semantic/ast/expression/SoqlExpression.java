package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Query;
import apex.jorje.data.ast.SelectItem;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import apex.jorje.semantic.symbol.type.common.SObjectTypeInfoUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * [SELECT ... FROM Object]: a list of the object, of AggregateResult when the query groups or
 * aggregates, or an Integer for SELECT count(). The caller's validator checks the query text.
 */
public class SoqlExpression extends Expression {

    private static final Set<String> AGGREGATE_FUNCTIONS = Set.of("avg", "count", "count_distinct", "min", "max",
            "sum");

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
        if (error.isPresent()) {
            scope.getErrors().markInvalid(this, error.get());
            return;
        }
        TypeInfo object = lookupFrom(scope, query);
        for (int i = 0; object != null && i < query.semiJoins.size(); i++) {
            object = lookupFrom(scope, query.semiJoins.get(i)) != null ? object : null;
        }
        if (object == null) {
            return;
        }
        boolean aggregate = query.groupBy || query.selects.stream().anyMatch(SoqlExpression::isAggregate);
        TypeInfo row = aggregate ? scope.getSymbols().lookupTypeInfo(getDefiningType(),
                InternalTypeInfos.SOBJECT_AGGREGATE_RESULT) : object;
        if (aggregate && query.forUpdate) {
            scope.error(this, "invalid.row.lock", row);
        } else if (query.selects.size() == 1 && query.selects.get(0) instanceof SelectItem.SelectCount) {
            setType(TypeInfos.INTEGER);
        } else {
            setType(GenericTypeInfoFactory.createList(row));
        }
    }

    /**
     * Whether the value may be assigned where the type is expected; a query of SObject X may stand
     * for one X.
     */
    public static boolean isAssignable(Expression value, TypeInfo to) {
        return ConversionUtil.isAssignable(value.getType(), to) || ConversionUtil.isAssignable(rowType(value), to);
    }

    /**
     * The types the arguments pass as when none binds as it is: a query of SObject X as one X.
     */
    public static List<TypeInfo> rowTypes(List<Expression> arguments) {
        return arguments.stream().map(SoqlExpression::rowType).collect(ImmutableList.toImmutableList());
    }

    private static TypeInfo rowType(Expression value) {
        return value instanceof SoqlExpression && SObjectTypeInfoUtil.isConcreteSObjectList(value.getType())
                ? CollectionTypeInfoUtil.getElementType(value.getType()) : value.getType();
    }

    private static boolean isAggregate(SelectItem item) {
        return item instanceof SelectItem.SelectFunction function
                && AGGREGATE_FUNCTIONS.contains(function.function.value.toLowerCase(Locale.ROOT));
    }

    /**
     * The object the query reads, looked up as Schema.Name so that no class hides it; null after
     * reporting that there is none.
     */
    private TypeInfo lookupFrom(ValidationScope scope, Query query) {
        String from = "Schema." + query.from.stream().map(name -> name.value).collect(Collectors.joining("."));
        TypeInfo object = scope.getSymbols().lookupFullTypeName(getDefiningType(), from);
        if (object == null) {
            scope.error(this, "invalid.unresolved.type", from);
        }
        return object;
    }
}
