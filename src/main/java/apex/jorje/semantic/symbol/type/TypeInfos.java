/*
 * Declares the core built-in types as static constants, most through create or createGeneric,
 * which feed a builder with names, modifiers, parents and a memoized method table. Methods are
 * given as signature strings and turned into a table by BuiltInMethods.table, which receives the
 * finished type through Initializers.memoize. Static fields initialize in textual order. OBJECT
 * comes first, so while it is being built the OBJECT field is still null and parents() gives it no
 * parent; every later constant built through the helpers gets Object as its super type.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import com.google.common.collect.ImmutableList;

/**
 * The core built-in types. Their methods are listed in BuiltInMethods' signature form.
 */
public final class TypeInfos {

    /**
     * Must stay the first constant built through the helpers: any such constant placed above it
     * would see OBJECT as null and be built with no parent.
     */
    public static final TypeInfo OBJECT = create("Object", "java/lang/Object", ModifierGroups.GLOBAL,
            "String toString()", "Boolean equals(Object)", "Integer hashCode()");
    /**
     * Built directly instead of through create: it sets the descriptor "V" explicitly and gets no
     * parents and no method table.
     */
    public static final TypeInfo VOID = StandardTypeInfoImpl.builder()
            .setApexName("void")
            .setBytecodeName("java/lang/Void")
            .setTypeSignature("V")
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();
    public static final TypeInfo BOOLEAN = create("Boolean", "java/lang/Boolean", ModifierGroups.GLOBAL);
    public static final TypeInfo INTEGER = create("Integer", "java/lang/Integer", ModifierGroups.GLOBAL,
            "static Integer valueOf(String)", "String format()");
    public static final TypeInfo LONG = create("Long", "java/lang/Long", ModifierGroups.GLOBAL);
    public static final TypeInfo DOUBLE = create("Double", "java/lang/Double", ModifierGroups.GLOBAL);
    public static final TypeInfo DECIMAL = create("Decimal", "java/math/BigDecimal", ModifierGroups.GLOBAL);
    public static final TypeInfo STRING = create("String", "java/lang/String", ModifierGroups.GLOBAL,
            "Integer length()", "String replace(String, String)", "static String valueOf(Object)");
    public static final TypeInfo ID = create("Id", "apex/runtime/Id", ModifierGroups.GLOBAL);
    public static final TypeInfo BLOB = create("Blob", "apex/runtime/Blob", ModifierGroups.GLOBAL);
    public static final TypeInfo DATE = create("Date", "apex/runtime/Date", ModifierGroups.GLOBAL,
            "static Date today()");
    public static final TypeInfo DATETIME = create("Datetime", "apex/runtime/Datetime", ModifierGroups.GLOBAL,
            "static Datetime now()");
    public static final TypeInfo TIME = create("Time", "apex/runtime/Time", ModifierGroups.GLOBAL);
    /**
     * SObject and Exception use GLOBAL_VIRTUAL, while the other constants here use GLOBAL.
     */
    public static final TypeInfo SOBJECT = create("SObject", "apex/runtime/SObject", ModifierGroups.GLOBAL_VIRTUAL,
            "void addError(String)", "List<SObject> getSObjects(String)", "List<SObject> getSObjects(Object)",
            "Object getSObjectType()");
    public static final TypeInfo EXCEPTION = create("Exception", "java/lang/Exception", ModifierGroups.GLOBAL_VIRTUAL,
            "String getMessage()");
    /**
     * The signatures refer to the declared parameter T, and "<init>" entries name constructors,
     * the JVM name for them.
     */
    public static final GenericTypeInfo LIST = createGeneric("List", "java/util/List",
            ImmutableList.of(ArgumentTypeInfos.T),
            "<init>()", "<init>(Integer)", "<init>(List<T>)", "<init>(Set<T>)",
            "void add(T)", "T get(Integer)", "Integer size()", "ListIterator<T> iterator()",
            "List<T> deepClone()", "List<T> deepClone(Boolean)", "List<T> deepClone(Boolean, Boolean)",
            "List<T> deepClone(Boolean, Boolean, Boolean)", "Object getSObjectType()");
    public static final GenericTypeInfo SET = createGeneric("Set", "java/util/Set",
            ImmutableList.of(ArgumentTypeInfos.T),
            "<init>()", "<init>(List<T>)", "<init>(Set<T>)",
            "Boolean add(T)", "Boolean contains(T)", "Integer size()", "ListIterator<T> iterator()");
    /**
     * Declares the parameters in the order K, V, so CollectionTypeInfoUtil.getElementType, which
     * takes the last argument, yields the value type V.
     */
    public static final GenericTypeInfo MAP = createGeneric("Map", "java/util/Map",
            ImmutableList.of(ArgumentTypeInfos.K, ArgumentTypeInfos.V),
            "<init>()", "<init>(Map<K, V>)", "<init>(List<V>)",
            "V put(K, V)", "V get(Object)", "Boolean containsKey(Object)", "Set<K> keySet()", "List<V> values()",
            "Integer size()", "Map<K, V> deepClone()", "Object getSObjectType()");

    private TypeInfos() {
    }

    /**
     * The methods array is captured by the lambda, so the signatures are only parsed when the
     * memoized table is first asked for.
     */
    private static TypeInfo create(String name, String bytecodeName, ModifierGroup modifiers, String... methods) {
        return StandardTypeInfoImpl.builder()
                .setApexName(name)
                .setBytecodeName(bytecodeName)
                .setModifiers(modifiers)
                .setParents(parents())
                .setMethods(Initializers.memoize(type -> BuiltInMethods.table(type, methods)))
                .buildResolved();
    }

    /**
     * Every generic built here is GLOBAL. Its type arguments are its own parameters, such as
     * ArgumentTypeInfos.T, so the result is the unreified declaration.
     */
    private static GenericTypeInfo createGeneric(String name, String bytecodeName, ImmutableList<TypeInfo> parameters,
            String... methods) {
        return GenericTypeInfo.builder()
                .setApexName(name)
                .setBytecodeName(bytecodeName)
                .setTypeArguments(parameters)
                .setModifiers(ModifierGroups.GLOBAL)
                .setParents(parents())
                .setMethods(Initializers.memoize(type -> BuiltInMethods.table(type, methods)))
                .buildResolved();
    }

    /**
     * Object while Object itself is being built has no parents; everything else extends it.
     */
    private static ParentTable parents() {
        // The null test works only because OBJECT is still unassigned while its own create call
        // runs. The two empty lists give the table no further parent entries.
        return OBJECT == null ? ParentTable.EMPTY : ParentTable.create(OBJECT, ImmutableList.of(), ImmutableList.of());
    }
}
