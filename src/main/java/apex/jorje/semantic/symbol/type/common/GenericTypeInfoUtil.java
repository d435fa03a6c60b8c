package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;

public final class GenericTypeInfoUtil {

    /**
     * From this version on, user interfaces may declare type parameters only when allowed.
     */
    private static final Version GENERIC_INTERFACES_CLOSED = Version.V180;

    private GenericTypeInfoUtil() {
    }

    /**
     * Whether the type is, or reifies, a generic interface compiled from a user's source.
     */
    public static boolean isUserGenericInterface(TypeInfo type) {
        if (!(type instanceof GenericTypeInfo)) {
            return false;
        }
        CodeUnitDetails details = ((GenericTypeInfo) type).getBaseType().getCodeUnitDetails();
        return details.getUnitType() == UnitType.INTERFACE && details.getSource() != null && !details.isFileBased();
    }

    /**
     * Whether a unit may declare type parameters: when the caller allows them, when the source is
     * trusted, or for an interface before V180.
     */
    public static boolean typeParametersAllowed(boolean allowed, CodeUnitDetails details) {
        return allowed || details.isTrusted()
                || details.getUnitType() == UnitType.INTERFACE && details.getVersion().isLessThan(GENERIC_INTERFACES_CLOSED);
    }

    /**
     * Whether no type parameter is left in the type.
     */
    public static boolean isReifiedType(TypeInfo type) {
        return !(type instanceof ArgumentTypeInfo)
                && !(type instanceof GenericTypeInfo && TypeInfoUtil.containsPlaceholders((GenericTypeInfo) type));
    }
}
