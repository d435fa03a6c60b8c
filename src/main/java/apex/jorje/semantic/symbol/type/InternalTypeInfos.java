package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.common.initializer.Initializers;

public final class InternalTypeInfos {

    /**
     * The type of the null literal.
     */
    public static final InternalTypeInfo NULL = InternalTypeInfo.builder()
            .setApexName("null")
            .setBytecodeName("java/lang/Object")
            .buildResolved();

    /**
     * The root of every compiled type; the defining type of locals.
     */
    public static final InternalTypeInfo APEX_OBJECT = InternalTypeInfo.builder()
            .setApexName("ApexObject")
            .setBytecodeName("apex/runtime/ApexObject")
            .buildResolved();

    /**
     * What List.iterator() and Set.iterator() return. No source can name it.
     */
    public static final GenericTypeInfo LIST_ITERATOR = GenericTypeInfo.builder()
            .setApexName("System.ListIterator")
            .setBytecodeName("java/util/Iterator")
            .setTypeArguments(ArgumentTypeInfos.T)
            .setMethods(Initializers.memoize(type -> BuiltInMethods.table(type, "T next()", "Boolean hasNext()")))
            .buildResolved();

    /**
     * Stands for the provider's System.Iterator; SymbolResolver.lookupTypeInfo gives that type.
     */
    public static final InternalTypeInfo SYSTEM_ITERATOR = placeholder("System.Iterator");

    /**
     * Stands for the provider's System.StatusCode.
     */
    public static final InternalTypeInfo SYSTEM_STATUS_CODE = placeholder("System.StatusCode");

    /**
     * Stands for the provider's AggregateResult, the row type of a query that groups or aggregates.
     */
    public static final InternalTypeInfo SOBJECT_AGGREGATE_RESULT = placeholder("AggregateResult");

    private InternalTypeInfos() {
    }

    private static InternalTypeInfo placeholder(String apexName) {
        return InternalTypeInfo.builder().setApexName(apexName).buildResolved();
    }
}
