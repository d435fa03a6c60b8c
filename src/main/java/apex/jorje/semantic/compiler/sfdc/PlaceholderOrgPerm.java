package apex.jorje.semantic.compiler.sfdc;

/**
 * Organization permissions the compiler asks the caller about.
 */
public enum PlaceholderOrgPerm {
    PRIVATE_API
}
