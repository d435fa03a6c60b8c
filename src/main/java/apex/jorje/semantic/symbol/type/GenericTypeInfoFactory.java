/*
 * Shortcuts for reifying a generic declaration with arguments. The list, set and map helpers reify
 * the List, Set and Map declarations from TypeInfos.
 */
package apex.jorje.semantic.symbol.type;

public final class GenericTypeInfoFactory {

    private GenericTypeInfoFactory() {
    }

    /**
     * The generic type reified with the given arguments.
     */
    public static GenericTypeInfo create(TypeInfo base, TypeInfo... arguments) {
        // No name is set here, so the builder derives the name and other metadata from the base's
        // declaration.
        return GenericTypeInfo.builder()
                .setUnreifiedType(base)
                .setTypeArguments(arguments)
                .build();
    }

    public static GenericTypeInfo createList(TypeInfo element) {
        return create(TypeInfos.LIST, element);
    }

    public static GenericTypeInfo createSet(TypeInfo element) {
        return create(TypeInfos.SET, element);
    }

    public static GenericTypeInfo createMap(TypeInfo key, TypeInfo value) {
        return create(TypeInfos.MAP, key, value);
    }
}
