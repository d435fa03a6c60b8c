/*
 * Creates one StandardAnnotationTypeInfo for each built-in annotation name when the class loads,
 * and keeps each both as a public constant and in a case-insensitive name map. get looks names up
 * in that map, so source that writes an annotation in any letter case finds the same shared
 * instance as the constant.
 */
package apex.jorje.semantic.symbol.type;

import java.util.Map;
import java.util.TreeMap;

public final class AnnotationTypeInfos {

    /**
     * Declared before the constants because static fields initialize in order; placed after them,
     * it would still be null when the first create call puts into it. The case-insensitive order
     * makes "istest" and "IsTest" the same key, so a name differing only in case would replace the
     * earlier entry.
     */
    private static final Map<String, StandardAnnotationTypeInfo> BY_NAME = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static final StandardAnnotationTypeInfo ALLOW_CERTIFIED_APEX = create("AllowCertifiedApex");
    public static final StandardAnnotationTypeInfo API_VERSION = create("ApiVersion");
    public static final StandardAnnotationTypeInfo BATCHABLE = create("Batchable");
    public static final StandardAnnotationTypeInfo DEPRECATED = create("Deprecated");
    public static final StandardAnnotationTypeInfo FUTURE = create("Future");
    public static final StandardAnnotationTypeInfo HIDDEN_FROM_DOC = create("HiddenFromDoc");
    public static final StandardAnnotationTypeInfo HTTP_DELETE = create("HttpDelete");
    public static final StandardAnnotationTypeInfo HTTP_GET = create("HttpGet");
    public static final StandardAnnotationTypeInfo HTTP_PATCH = create("HttpPatch");
    public static final StandardAnnotationTypeInfo HTTP_POST = create("HttpPost");
    public static final StandardAnnotationTypeInfo HTTP_PUT = create("HttpPut");
    public static final StandardAnnotationTypeInfo INVOCABLE_METHOD = create("InvocableMethod");
    public static final StandardAnnotationTypeInfo INVOCABLE_VARIABLE = create("InvocableVariable");
    public static final StandardAnnotationTypeInfo IS_TEST = create("IsTest");
    public static final StandardAnnotationTypeInfo PERM_GUARD = create("PermGuard");
    public static final StandardAnnotationTypeInfo PRIVATE_API = create("PrivateApi");
    public static final StandardAnnotationTypeInfo READ_ONLY = create("ReadOnly");
    public static final StandardAnnotationTypeInfo REMOTE_ACTION = create("RemoteAction");
    public static final StandardAnnotationTypeInfo REST_RESOURCE = create("RestResource");
    public static final StandardAnnotationTypeInfo SFDC_ONLY = create("SfdcOnly");
    public static final StandardAnnotationTypeInfo TEST_SETUP = create("TestSetup");
    public static final StandardAnnotationTypeInfo TEST_VISIBLE = create("TestVisible");
    public static final StandardAnnotationTypeInfo USE_CONNECT_DESERIALIZER = create("UseConnectDeserializer");
    public static final StandardAnnotationTypeInfo USE_CONNECT_SERIALIZER = create("UseConnectSerializer");
    public static final StandardAnnotationTypeInfo VISIBLE_API_VERSION = create("VisibleApiVersion");

    private AnnotationTypeInfos() {
    }

    /**
     * The annotation of this name, ignoring case, or null when there is none.
     */
    public static StandardAnnotationTypeInfo get(String name) {
        // With the map non-empty, a null name throws NullPointerException, since the
        // case-insensitive comparator cannot compare null.
        return BY_NAME.get(name);
    }

    /**
     * Registers each annotation as it creates it, so every constant above can also be reached
     * through get.
     */
    private static StandardAnnotationTypeInfo create(String name) {
        StandardAnnotationTypeInfo annotation = StandardAnnotationTypeInfo.create(name);
        BY_NAME.put(name, annotation);
        return annotation;
    }
}
