/*
 * Holds shared Namespace constants and the public factories that build them from a global name and
 * an optional module.
 */
package apex.jorje.semantic.compiler;

public final class Namespaces {

    public static final Namespace EMPTY = create("");
    public static final Namespace SYSTEM = create("System");
    public static final Namespace APEX = create("Apex");
    public static final Namespace FLOW = create("Flow");

    private Namespaces() {
    }

    public static Namespace create(String global) {
        return create(global, "");
    }

    public static Namespace create(String global, String module) {
        // Null parts become empty strings, so Namespace's equals and hashCode never dereference
        // null, and create(null) equals EMPTY.
        return new Namespace(global == null ? "" : global, module == null ? "" : module);
    }
}
