/*
 * Two stateless checks on type descriptions, one recursive over generic arguments and one looking
 * at the enclosing type.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

public final class TypeInfoUtil {

    private TypeInfoUtil() {
    }

    /**
     * Whether a type parameter is left among the arguments, at any depth.
     */
    public static boolean containsPlaceholders(GenericTypeInfo type) {
        for (TypeInfo argument : type.getTypeArguments()) {
            // Recursion goes only through generic arguments, so for Map<String, List<T>> the inner
            // T makes the whole call true; an empty argument list gives false.
            if (argument instanceof ArgumentTypeInfo
                    || argument instanceof GenericTypeInfo && containsPlaceholders((GenericTypeInfo) argument)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type declared in anonymous code.
     */
    public static boolean isInAnonymousCode(TypeInfo type) {
        // A top-level type has no enclosing type, so it gives false here.
        return type.getEnclosingType() != null && type.getEnclosingType().getUnitType() == UnitType.ANONYMOUS;
    }
}
