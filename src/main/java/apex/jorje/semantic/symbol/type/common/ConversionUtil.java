package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Table;

import java.util.Optional;

/**
 * The implicit conversions of arguments, each with a cost that ranks overloads: the lowest total
 * cost binds. A list converts to a list of a super type of its elements, a map to a map of the same
 * key type and a super type of its values; null prefers language types to Java ones.
 */
public final class ConversionUtil {

    /**
     * The cost of passing any value as Object (or as a type parameter): as much as ten steps up
     * the inheritance chain.
     */
    public static final int OBJECT_DISTANCE = 10;

    private static final Table<TypeInfo, TypeInfo, Integer> WIDENING = ImmutableTable.<TypeInfo, TypeInfo, Integer>builder()
            .put(TypeInfos.INTEGER, TypeInfos.LONG, 1)
            .put(TypeInfos.INTEGER, TypeInfos.DECIMAL, 2)
            .put(TypeInfos.INTEGER, TypeInfos.DOUBLE, 2)
            .put(TypeInfos.LONG, TypeInfos.DECIMAL, 1)
            .put(TypeInfos.LONG, TypeInfos.DOUBLE, 1)
            .put(TypeInfos.DECIMAL, TypeInfos.DOUBLE, 1)
            .put(TypeInfos.DOUBLE, TypeInfos.DECIMAL, 1)
            .put(TypeInfos.ID, TypeInfos.STRING, 1)
            .build();

    private ConversionUtil() {
    }

    /**
     * The cost of passing a value of the first type where the second is expected, or -1 when it
     * cannot be passed. Null passes as any type.
     */
    public static int distance(TypeInfo from, TypeInfo to) {
        if (TypeInfoEquivalence.isEquivalent(from, to)) {
            return 0;
        }
        if (from == TypeInfos.VOID || to == TypeInfos.VOID) {
            return -1;
        }
        if (from == InternalTypeInfos.NULL) {
            return to instanceof JavaTypeInfo ? 2 : 1;
        }
        if (to == TypeInfos.OBJECT || to instanceof ArgumentTypeInfo) {
            return OBJECT_DISTANCE;
        }
        if (CollectionTypeInfoUtil.isList(from) && CollectionTypeInfoUtil.isList(to)
                || CollectionTypeInfoUtil.isMap(from) && CollectionTypeInfoUtil.isMap(to)
                && TypeInfoEquivalence.isEquivalent(((GenericTypeInfo) from).getTypeArguments().get(0),
                        ((GenericTypeInfo) to).getTypeArguments().get(0))) {
            TypeInfo element = CollectionTypeInfoUtil.getElementType(to);
            return element == TypeInfos.OBJECT ? OBJECT_DISTANCE
                    : parentDistance(CollectionTypeInfoUtil.getElementType(from), element, 1);
        }
        Integer widening = WIDENING.get(from, to);
        return widening != null ? widening : parentDistance(from, to, 1);
    }

    /**
     * Whether a value of the first type may be assigned where the second is expected: where it
     * can be passed, and a String where an Id is expected.
     */
    public static boolean isAssignable(TypeInfo from, TypeInfo to) {
        return distance(from, to) >= 0 || from == TypeInfos.STRING && to == TypeInfos.ID;
    }

    private static int parentDistance(TypeInfo from, TypeInfo to, int steps) {
        ParentTable parents = from.parents();
        int best = -1;
        for (TypeInfo parent : Iterables.concat(Optional.ofNullable(parents.superType()).stream().toList(),
                parents.immediateInterfaces())) {
            int distance = TypeInfoEquivalence.isEquivalent(parent, to) ? steps
                    : parentDistance(parent, to, steps + 1);
            if (distance >= 0 && (best < 0 || distance < best)) {
                best = distance;
            }
        }
        return best;
    }
}
