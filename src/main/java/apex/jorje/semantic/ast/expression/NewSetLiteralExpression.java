/*
 * Checks a set literal: after the type argument count and the superclass validation, every value
 * must be assignable to the set's element type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

/**
 * new Set<T>{values}: each value must be a T.
 */
public class NewSetLiteralExpression extends CreatorExpression {

    public NewSetLiteralExpression(TypeInfo definingType, Loc loc, Creator.CollectionLiteralCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.values));
    }

    @Override
    public void validate(ValidationScope scope) {
        // A wrong type argument count stops before the superclass validation runs.
        if (!CollectionExpressionUtils.hasTypeArgumentCount(scope, this, typeRef, "Set", 1, null)) {
            return;
        }
        super.validate(scope);
        if (!isValid()) {
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(getType());
        for (Expression value : getChildren()) {
            if (!ConversionUtil.isAssignable(value.getType(), element)) {
                scope.error(this, "invalid.set.initial.expression.type", element, value.getType());
                // Stops at the first bad value, so at most one such error is reported per literal.
                return;
            }
        }
    }
}
