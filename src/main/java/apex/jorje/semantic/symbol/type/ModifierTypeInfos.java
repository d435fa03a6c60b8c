/*
 * Holds one shared type for each modifier keyword. Each is named exactly as written, with that
 * text serving as both Apex and bytecode name, so the sharing forms keep their space and
 * testMethod and webService keep their case.
 */
package apex.jorje.semantic.symbol.type;

public final class ModifierTypeInfos {

    public static final ModifierTypeInfo PUBLIC = ModifierTypeInfo.create("public");
    public static final ModifierTypeInfo PRIVATE = ModifierTypeInfo.create("private");
    public static final ModifierTypeInfo PROTECTED = ModifierTypeInfo.create("protected");
    public static final ModifierTypeInfo GLOBAL = ModifierTypeInfo.create("global");
    /**
     * Not written in source: marks a type that is hidden from other namespaces.
     */
    public static final ModifierTypeInfo HIDDEN = ModifierTypeInfo.create("hidden");
    public static final ModifierTypeInfo STATIC = ModifierTypeInfo.create("static");
    public static final ModifierTypeInfo FINAL = ModifierTypeInfo.create("final");
    public static final ModifierTypeInfo ABSTRACT = ModifierTypeInfo.create("abstract");
    public static final ModifierTypeInfo VIRTUAL = ModifierTypeInfo.create("virtual");
    public static final ModifierTypeInfo OVERRIDE = ModifierTypeInfo.create("override");
    public static final ModifierTypeInfo TRANSIENT = ModifierTypeInfo.create("transient");
    public static final ModifierTypeInfo TEST_METHOD = ModifierTypeInfo.create("testMethod");
    public static final ModifierTypeInfo WEB_SERVICE = ModifierTypeInfo.create("webService");
    /**
     * The name holds a space, so it is one type for a two-word modifier.
     */
    public static final ModifierTypeInfo WITH_SHARING = ModifierTypeInfo.create("with sharing");
    public static final ModifierTypeInfo WITHOUT_SHARING = ModifierTypeInfo.create("without sharing");

    private ModifierTypeInfos() {
    }
}
