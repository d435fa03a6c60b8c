/*
 * Tests and unpacks the built-in collection types. Each check compares the generic's base by
 * identity with the TypeInfos constants, so a generic whose base is another instance named List is
 * not recognized.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

public final class CollectionTypeInfoUtil {

    private CollectionTypeInfoUtil() {
    }

    /**
     * The element type of a List or Set; the value type of a Map.
     */
    public static TypeInfo getElementType(TypeInfo type) {
        // The cast requires a GenericTypeInfo, and the last argument is taken. So List<String>
        // gives String and Map<Id, Account> gives Account. An empty argument list makes get(-1)
        // throw.
        List<TypeInfo> arguments = ((GenericTypeInfo) type).getTypeArguments();
        return arguments.get(arguments.size() - 1);
    }

    public static boolean isList(TypeInfo type) {
        return type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getBaseType() == TypeInfos.LIST;
    }

    public static boolean isSet(TypeInfo type) {
        return type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getBaseType() == TypeInfos.SET;
    }

    public static boolean isMap(TypeInfo type) {
        return type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getBaseType() == TypeInfos.MAP;
    }
}
