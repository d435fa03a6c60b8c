/*
 * Validates a map creation. The type reference is resolved as a Map with two type arguments, and
 * the arguments are validated. The single optional argument is then checked before the node takes
 * the map type. The key comes from CollectionExpressionUtils.key, and the value type from the
 * element type of the map.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

/**
 * new Map&lt;K, V&gt;(args). The one argument, if any, is a map of the same types, or a list of
 * SObjects of the value type when the key is an Id or a String.
 */
public class NewMapInitExpression extends CreatorExpression {

    public NewMapInitExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = CollectionExpressionUtils.resolve(scope, this, typeRef, "Map", 2, null);
        if (!validateAll(scope, getChildren()) || type == null) {
            return;
        }
        TypeInfo key = CollectionExpressionUtils.key(type);
        TypeInfo value = CollectionTypeInfoUtil.getElementType(type);
        for (Expression argument : getChildren()) {
            TypeInfo from = argument.getType();
            // A second argument fails at once. Otherwise the argument's type must be equivalent to
            // the map type, not merely convertible to it, or must pass isSObjectList. No arguments
            // means an empty map, which is typed directly.
            if (getChildren().size() > 1
                    || !TypeInfoEquivalence.isEquivalent(from, type) && !isSObjectList(from, key, value)) {
                scope.error(this, "invalid.map.initializer", from, key, value);
                return;
            }
        }
        setType(type);
    }

    /**
     * All four conditions must hold. For example, with an Id or String key and a value type S, a
     * List of S passes when S converts to SObject. An Integer key fails whatever the list holds.
     */
    private static boolean isSObjectList(TypeInfo list, TypeInfo key, TypeInfo value) {
        return CollectionTypeInfoUtil.isList(list) && (key == TypeInfos.ID || key == TypeInfos.STRING)
                && TypeInfoEquivalence.isEquivalent(CollectionTypeInfoUtil.getElementType(list), value)
                && ConversionUtil.isAssignable(value, TypeInfos.SOBJECT);
    }
}
