package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * What the caller allows the code being compiled: permissions, namespaces and their access.
 */
public interface AccessEvaluator {

    boolean hasPermission(PlaceholderOrgPerm permission);

    /**
     * Whether the code runs as a certified application, which may call @AllowCertifiedApex methods.
     */
    boolean isTrustedApplication();

    /**
     * Whether non-global types of this namespace are visible to the code being compiled.
     */
    boolean isAccessibleOrTrustedNamespace(Namespace namespace);

    /**
     * Whether the namespace belongs to the platform and is open to the code being compiled.
     */
    boolean isAccessibleSystemNamespace(Namespace namespace);

    /**
     * Whether the namespace is reserved for the platform.
     */
    boolean isReservedNamespace(Namespace namespace);

    /**
     * Whether the code is compiled for the platform's own organization.
     */
    boolean isSfdc();

    /**
     * Whether the code may use what is marked for internal use only (@SfdcOnly).
     */
    boolean hasInternalSfdc();

    /**
     * Whether code of the namespace holds the permission a @PermGuard names.
     */
    boolean hasPermGuard(Namespace namespace, String permission);

    /**
     * Whether user classes may declare type parameters.
     */
    boolean hasApexGenericType();

    boolean hasRemoteActionPerm();

    /**
     * Whether the type of this name backs a global component, whose remote actions must be global.
     */
    boolean isGlobalComponent(String typeName);

    /**
     * Whether the setup entity (a custom setting) is visible to the type of this name.
     */
    boolean isSetupEntityVisibleToType(TypeInfo entity, String typeName);

    boolean isValidPackageVersion(Namespace namespace, StructuredVersion version);
}
