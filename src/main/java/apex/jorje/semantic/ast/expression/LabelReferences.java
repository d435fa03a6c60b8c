package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * Reads of labels, the caller's external strings: Label.name or Label.ns.name, also written with
 * System. The provider gives System.Label, whose static fields are the labels of the default
 * namespace, and System.Label.ns for those of namespace ns. A name after Label that is both a
 * label and a namespace is read as the namespace when a label of it follows.
 */
public final class LabelReferences {

    public static final String LABEL = "System.Label";

    private LabelReferences() {
    }

    /**
     * How many of the names name the label type (Label or System.Label); 0 when they do not start
     * with it.
     */
    public static int labelNameCount(SymbolResolver symbols, TypeInfo referencing, List<Identifier> names) {
        for (int count = 1; count <= Math.min(2, names.size()); count++) {
            if (symbols.lookupTypeInfoIdentifiers(referencing, names.subList(0, count)).getApexName()
                    .equalsIgnoreCase(LABEL)) {
                return count;
            }
        }
        return 0;
    }

    /**
     * The label the names after the label type name, or null when there is none. Reading the
     * label of a namespace takes two names, else one.
     */
    static FieldInfo lookup(SymbolResolver symbols, TypeInfo referencing, List<Identifier> names) {
        if (names.size() > 1) {
            TypeInfo namespace = symbols.lookupFullTypeName(referencing, LABEL + "." + names.get(0).value);
            FieldInfo label = namespace == null ? null : namespace.fields().getStatic(names.get(1).value);
            if (label != null) {
                return label;
            }
        }
        TypeInfo labels = symbols.lookupFullTypeName(referencing, LABEL);
        return labels == null ? null : labels.fields().getStatic(names.get(0).value);
    }

    /**
     * How many names the label read by lookup takes.
     */
    static int nameCount(FieldInfo label) {
        return label.getDefiningType().getApexName().equalsIgnoreCase(LABEL) ? 1 : 2;
    }
}
