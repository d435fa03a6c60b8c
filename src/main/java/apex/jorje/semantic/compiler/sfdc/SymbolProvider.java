package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The caller's types: standard classes, labels and whatever else its platform defines. Label
 * fields are static String fields of the type System.Label (the default namespace) and of
 * System.Label.ns for each namespace ns.
 */
public interface SymbolProvider {

    /**
     * The type of this full source name, ignoring case, as the referencing type sees it; null when
     * there is none.
     */
    TypeInfo find(TypeInfo referencingType, String fullName);
}
