/*
 * Shared reified collection types, each built from the List, Set or Map declaration with fixed
 * element types. Their names and members come from those declarations, as GenericTypeInfo's
 * builder fills them in.
 */
package apex.jorje.semantic.symbol.type;

public final class ReifiedTypeInfos {

    public static final TypeInfo INTEGER_LIST = GenericTypeInfoFactory.createList(TypeInfos.INTEGER);
    public static final TypeInfo STRING_LIST = GenericTypeInfoFactory.createList(TypeInfos.STRING);
    public static final TypeInfo OBJECT_LIST = GenericTypeInfoFactory.createList(TypeInfos.OBJECT);
    public static final TypeInfo SOBJECT_LIST = GenericTypeInfoFactory.createList(TypeInfos.SOBJECT);
    public static final TypeInfo STRING_SET = GenericTypeInfoFactory.createSet(TypeInfos.STRING);
    public static final TypeInfo OBJECT_SET = GenericTypeInfoFactory.createSet(TypeInfos.OBJECT);
    public static final TypeInfo STRING_TO_STRING_MAP = GenericTypeInfoFactory.createMap(TypeInfos.STRING, TypeInfos.STRING);

    private ReifiedTypeInfos() {
    }
}
