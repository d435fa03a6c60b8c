package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

/**
 * Names a declared type: the source name joins namespace, enclosing types and name with dots; the
 * bytecode name joins the namespace with '/' and inner types with '$'. Only the global part of a
 * namespace counts, except in the flow namespace, where every part of the module does too.
 */
public final class TypeNameFactory {

    private static final String TRIGGER_PREFIX = "__sfdc_trigger/";

    private TypeNameFactory() {
    }

    /**
     * The source name (left) and bytecode name (right) of the unit's type.
     */
    public static Pair<String, String> create(SourceFile source, TypeInfo enclosingType, CompilationUnit unit) {
        CodeUnitDetails.Declaration declaration = CodeUnitDetails.describe(unit);
        String name = declaration.name();
        Namespace namespace = source == null || source.getNamespace() == null
                ? Namespaces.EMPTY : source.getNamespace();
        boolean topLevelOnly = declaration.unitType() == UnitType.TRIGGER
                || declaration.unitType() == UnitType.ANONYMOUS;
        if (enclosingType != null) {
            if (topLevelOnly) {
                throw new AssertionError(declaration.unitType() + " " + name + " cannot be an inner type");
            }
            if (!namespace.equals(enclosingType.getNamespace())) {
                throw new AssertionError(name + " is not in the namespace of " + enclosingType);
            }
            return Pair.of(enclosingType.getApexName() + "." + name, enclosingType.getBytecodeName() + "$" + name);
        }
        if (declaration.unitType() == UnitType.ANONYMOUS) {
            return Pair.of(name, name);
        }
        String prefix = prefix(namespace);
        String bytecodeName = prefix.replace('.', '/') + name;
        return Pair.of(prefix + name,
                declaration.unitType() == UnitType.TRIGGER ? TRIGGER_PREFIX + bytecodeName : bytecodeName);
    }

    /**
     * What the namespace puts before a top-level type's source name, ending in a dot; empty for none.
     */
    public static String prefix(Namespace namespace) {
        return namespace == null || namespace.isEmpty() ? ""
                : namespace.getGlobal().equalsIgnoreCase(Namespaces.FLOW.getGlobal()) && !namespace.getModule().isEmpty()
                ? namespace.getGlobal() + "." + namespace.getModule() + "."
                : namespace.getGlobal() + ".";
    }
}
