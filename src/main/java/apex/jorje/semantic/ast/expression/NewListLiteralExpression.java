/*
 * Validates a list literal. The type must resolve as a List with one type argument, and each value
 * must convert to the element type. The first value that does not convert is reported, and the
 * node stays untyped.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * new List&lt;T&gt;{values} or new T[]{values}.
 */
public class NewListLiteralExpression extends CreatorExpression {

    public NewListLiteralExpression(TypeInfo definingType, Loc loc, TypeRef typeRef, List<Expr> values) {
        super(definingType, loc, typeRef, Expressions.create(definingType, values));
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = CollectionExpressionUtils.resolve(scope, this, typeRef, "List", 1, "invalid.list.init");
        if (!validateAll(scope, getChildren()) || type == null) {
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(type);
        for (Expression value : getChildren()) {
            // An empty literal has no values to check, so it is typed as the list straight away.
            if (!ConversionUtil.isAssignable(value.getType(), element)) {
                scope.error(this, "invalid.list.initial.expression.type", element, value.getType());
                return;
            }
        }
        setType(type);
    }
}
