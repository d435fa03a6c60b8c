package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.services.Version;

import java.util.List;

/**
 * The rules the new List, Set and Map forms share: the count of type arguments, their types, and
 * collections of the generic SObject, which older versions cannot build.
 */
public final class CollectionExpressionUtils {

    /**
     * From this version on, lists of SObject and maps with SObject values can be built.
     */
    private static final Version SOBJECT_COLLECTIONS = Version.V164;

    private CollectionExpressionUtils() {
    }

    /**
     * The collection type written in a new expression, or null after reporting why it cannot be
     * built. A count that differs from the expected one is reported with the label given, or with
     * invalid.parameterized.type.count(name, expected, actual) when the label is null.
     */
    static TypeInfo resolve(ValidationScope scope, Expression node, TypeRef ref, String name, int expected,
            String countLabel) {
        if (!hasTypeArgumentCount(scope, node, ref, name, expected, countLabel)) {
            return null;
        }
        TypeInfo type = scope.resolveType(node, ref);
        if (!node.isValid()) {
            return null;
        }
        if (TypeInfoEquivalence.isEquivalent(CollectionTypeInfoUtil.getElementType(type), TypeInfos.SOBJECT)
                && scope.getVersion().isLessThan(SOBJECT_COLLECTIONS)) {
            scope.error(node, expected == 1 ? "invalid.sobject.list" : "invalid.sobject.map");
            return null;
        }
        return type;
    }

    static TypeInfo key(TypeInfo type) {
        return ((GenericTypeInfo) type).getTypeArguments().get(0);
    }

    /**
     * Whether the type written has the expected count of type arguments; reports the count when
     * not, as resolve does.
     */
    static boolean hasTypeArgumentCount(ValidationScope scope, Expression node, TypeRef ref, String name,
            int expected, String countLabel) {
        int count = ref instanceof TypeRef.ClassTypeRef
                ? ((TypeRef.ClassTypeRef) ref).typeArguments.map(List::size).orElse(0) : 1;
        if (count != expected && countLabel == null) {
            scope.error(node, "invalid.parameterized.type.count", name, expected, count);
        } else if (count != expected) {
            scope.error(node, countLabel);
        }
        return count == expected;
    }
}
