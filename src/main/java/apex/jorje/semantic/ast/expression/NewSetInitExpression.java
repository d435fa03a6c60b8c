package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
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
        if (!hasOneTypeArgument(scope, this, typeRef)) {
            return;
        }
        super.validate(scope);
        List<Expression> arguments = getChildren();
        if (getType() == null || arguments.isEmpty()) {
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(getType());
        TypeInfo argument = arguments.get(0).getType();
        if (arguments.size() > 1 || !(argument instanceof GenericTypeInfo generic)
                || generic.getBaseType() != TypeInfos.LIST && generic.getBaseType() != TypeInfos.SET
                || !ConversionUtil.isAssignable(CollectionTypeInfoUtil.getElementType(argument), element)) {
            scope.error(this, "invalid.set.initializer", argument, element);
        }
    }

    /**
     * Whether Set is given one type argument; reports the count when not.
     */
    static boolean hasOneTypeArgument(ValidationScope scope, Expression node, TypeRef ref) {
        int count = ((TypeRef.ClassTypeRef) ref).typeArguments.map(List::size).orElse(1);
        if (count != 1) {
            scope.error(node, "invalid.parameterized.type.count", TypeInfos.SET, 1, count);
        }
        return count == 1;
    }
}
