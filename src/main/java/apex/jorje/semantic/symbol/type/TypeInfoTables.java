/*
 * Builds two read-only lookup maps over the core types from TypeInfos. The bytecode map is filled
 * from the values of the source-name map. It therefore has to be declared after it, because static
 * fields initialize in textual order and the source-name map would still be null otherwise.
 */
package apex.jorje.semantic.symbol.type;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public final class TypeInfoTables {

    /**
     * The core built-ins by source name; lookups ignore case.
     */
    public static final Map<String, TypeInfo> TYPES_BY_APEX_NAME = byApexName(TypeInfos.OBJECT, TypeInfos.VOID,
            TypeInfos.BOOLEAN, TypeInfos.INTEGER, TypeInfos.LONG, TypeInfos.DOUBLE, TypeInfos.DECIMAL,
            TypeInfos.STRING, TypeInfos.ID, TypeInfos.BLOB, TypeInfos.DATE, TypeInfos.DATETIME, TypeInfos.TIME,
            TypeInfos.LIST, TypeInfos.SET, TypeInfos.MAP, TypeInfos.SOBJECT, TypeInfos.EXCEPTION);

    /**
     * The same types by bytecode name, such as "java/lang/Integer"; lookups ignore case.
     */
    public static final Map<String, TypeInfo> TYPES_BY_BYTECODE_NAME = byBytecodeName();

    private TypeInfoTables() {
    }

    private static Map<String, TypeInfo> byApexName(TypeInfo... types) {
        // With CASE_INSENSITIVE_ORDER, a lookup of "integer" or "INTEGER" finds Integer. Two names
        // differing only in case would share one key, and the later put would replace the earlier.
        Map<String, TypeInfo> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (TypeInfo type : types) {
            map.put(type.getApexName(), type);
        }
        return Collections.unmodifiableMap(map);
    }

    private static Map<String, TypeInfo> byBytecodeName() {
        Map<String, TypeInfo> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Iterates in the case-insensitive order of source names, so if two types shared a
        // bytecode name, the one whose source name sorts last would win.
        for (TypeInfo type : TYPES_BY_APEX_NAME.values()) {
            map.put(type.getBytecodeName(), type);
        }
        return Collections.unmodifiableMap(map);
    }
}
