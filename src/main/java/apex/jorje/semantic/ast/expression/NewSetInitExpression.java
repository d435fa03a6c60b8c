/*
 * Checks new Set<T>() and new Set<T>(collection). The type argument count is checked before the
 * superclass validation so that a wrong count stops everything. With no argument nothing more is
 * checked. Otherwise there must be exactly one argument, a list or a set, whose element type is
 * assignable to T.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * new Set<T>(), or new Set<T>(list or set) of elements that are T.
 */
public class NewSetInitExpression extends CreatorExpression {

    public NewSetInitExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!CollectionExpressionUtils.hasTypeArgumentCount(scope, this, typeRef, "Set", 1, null)) {
            return;
        }
        super.validate(scope);
        List<Expression> arguments = getChildren();
        // No arguments means an empty set, which needs no element check.
        if (getType() == null || arguments.isEmpty()) {
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(getType());
        TypeInfo argument = arguments.get(0).getType();
        // Too many arguments, a non-collection argument and a wrong element type all give the same
        // error, always reported with the first argument's type.
        if (arguments.size() > 1 || !CollectionTypeInfoUtil.isList(argument) && !CollectionTypeInfoUtil.isSet(argument)
                || !ConversionUtil.isAssignable(CollectionTypeInfoUtil.getElementType(argument), element)) {
            scope.error(this, "invalid.set.initializer", argument, element);
        }
    }
}
