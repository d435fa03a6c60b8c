/*
 * Validates a list created by size or by copy. The type reference is resolved as a List with one
 * type argument, and the arguments are validated. The node takes the resolved list type only if
 * every argument passes the check below.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * new List&lt;T&gt;(args) or new T[size]. The one argument, if any, is the size or a List or Set
 * whose elements are copied.
 */
public class NewListInitExpression extends CreatorExpression {

    public NewListInitExpression(TypeInfo definingType, Loc loc, TypeRef typeRef, List<Expression> arguments) {
        super(definingType, loc, typeRef, arguments);
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = CollectionExpressionUtils.resolve(scope, this, typeRef, "List", 1, null);
        if (!validateAll(scope, getChildren()) || type == null) {
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(type);
        for (Expression argument : getChildren()) {
            TypeInfo from = argument.getType();
            // More than one argument fails on the first pass, and a null literal always fails.
            // Because && binds tighter than ||, an argument fails only when it converts to none of
            // Integer (a size), this list type, or a Set of the element type. For example, new
            // List<String>(5) passes as a size. No arguments at all means the loop never runs.
            if (getChildren().size() > 1 || from == InternalTypeInfos.NULL
                    || !ConversionUtil.isAssignable(from, TypeInfos.INTEGER)
                    && !ConversionUtil.isAssignable(from, type)
                    && !ConversionUtil.isAssignable(from, GenericTypeInfoFactory.createSet(element))) {
                // Only the first bad argument is reported, and the node is left untyped.
                scope.error(this, "invalid.list.initializer", from, element);
                return;
            }
        }
        setType(type);
    }
}
