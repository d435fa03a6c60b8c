package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class SObjectTypeInfoUtil {

    private SObjectTypeInfoUtil() {
    }

    public static SObjectTypeInfo.MethodsForEmit getMethodsForEmit(TypeInfo type) {
        return new SObjectTypeInfo.MethodsForEmit(type);
    }

    /**
     * Whether the type is a List of a concrete SObject such as Account.
     */
    public static boolean isConcreteSObjectList(TypeInfo type) {
        return CollectionTypeInfoUtil.isList(type)
                && CollectionTypeInfoUtil.getElementType(type) instanceof SObjectTypeInfo;
    }
}
