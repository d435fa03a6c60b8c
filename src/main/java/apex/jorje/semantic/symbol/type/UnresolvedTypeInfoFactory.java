package apex.jorje.semantic.symbol.type;

/**
 * Stands for a type name that does not resolve, so later stages can go on and print it.
 */
public final class UnresolvedTypeInfoFactory {

    private UnresolvedTypeInfoFactory() {
    }

    /**
     * The name parts as written.
     */
    public static TypeInfo create(String... names) {
        return InternalTypeInfo.builder()
                .setApexName(String.join(".", names))
                .setUnitType(UnitType.UNRESOLVED)
                .buildResolved();
    }

    /**
     * A type given arguments that do not fit it, or of which one does not resolve.
     */
    public static GenericTypeInfo create(TypeInfo base, TypeInfo... arguments) {
        return GenericTypeInfo.builder()
                .setUnreifiedType(base)
                .setTypeArguments(arguments)
                .setUnitType(UnitType.UNRESOLVED)
                .build();
    }
}
