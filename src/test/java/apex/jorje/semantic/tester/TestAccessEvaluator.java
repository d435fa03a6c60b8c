/*
 * Answers AccessEvaluator queries from sets and multimaps that tests fill through the adders and
 * setters. A namespace, permission guard, package version, global component or setup-entity grant
 * holds only when that exact entry was added. Trusted application, SFDC and system namespace
 * checks are always false. The boolean flags start false, except the remote action permission,
 * which starts true.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * Allows what a plain organization has: no other namespace's non-global types, no internal
 * access, remote actions yes. The setters grant more.
 */
public class TestAccessEvaluator implements AccessEvaluator {

    private final SetMultimap<Namespace, String> permGuards = HashMultimap.create();
    private final SetMultimap<Namespace, StructuredVersion> packageVersions = HashMultimap.create();
    /**
     * Keyed by entity, with type names stored lower-cased.
     */
    private final SetMultimap<TypeInfo, String> setupEntitiesVisibleToTypes = HashMultimap.create();
    private final Set<Namespace> reservedNamespaces = new HashSet<>();
    private final Set<Namespace> accessibleNamespaces = new HashSet<>();
    /**
     * Case-insensitive, so 'MyComp' and 'mycomp' name the same global component.
     */
    private final Set<String> globalComponents = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private boolean hasApexGenericType;
    private boolean hasInternalSfdc;
    private boolean hasPrivateApi;
    private boolean hasRemoteActionPerm = true;

    public void allowPermGuard(Namespace namespace, String permission) {
        permGuards.put(namespace, permission);
    }

    public void addValidPackageVersion(Namespace namespace, StructuredVersion version) {
        packageVersions.put(namespace, version);
    }

    public void addSetupEntityVisibleToType(TypeInfo entity, String typeName) {
        // Type names are lower-cased with the root locale both here and on lookup, so the name
        // check ignores case while the entity must still be equal.
        setupEntitiesVisibleToTypes.put(entity, typeName.toLowerCase(Locale.ROOT));
    }

    public void addReservedNamespace(Namespace namespace) {
        reservedNamespaces.add(namespace);
    }

    public void addAccessibleNamespace(Namespace namespace) {
        accessibleNamespaces.add(namespace);
    }

    public void setGlobalComponent(String typeName) {
        globalComponents.add(typeName);
    }

    public void setHasApexGenericType(boolean hasApexGenericType) {
        this.hasApexGenericType = hasApexGenericType;
    }

    public void setHasInternalSfdc(boolean hasInternalSfdc) {
        this.hasInternalSfdc = hasInternalSfdc;
    }

    public void setHasPrivateApi(boolean hasPrivateApi) {
        this.hasPrivateApi = hasPrivateApi;
    }

    public void setHasRemoteActionPerm(boolean hasRemoteActionPerm) {
        this.hasRemoteActionPerm = hasRemoteActionPerm;
    }

    @Override
    public boolean hasPermission(PlaceholderOrgPerm permission) {
        // Only PRIVATE_API can be granted, and every other permission is false whatever the flags
        // say.
        return permission == PlaceholderOrgPerm.PRIVATE_API && hasPrivateApi;
    }

    @Override
    public boolean isTrustedApplication() {
        return false;
    }

    @Override
    public boolean isAccessibleOrTrustedNamespace(Namespace namespace) {
        // Reserved namespaces are a separate set and do not count as accessible.
        return accessibleNamespaces.contains(namespace);
    }

    @Override
    public boolean isAccessibleSystemNamespace(Namespace namespace) {
        return false;
    }

    @Override
    public boolean isReservedNamespace(Namespace namespace) {
        return reservedNamespaces.contains(namespace);
    }

    @Override
    public boolean isSfdc() {
        return false;
    }

    @Override
    public boolean hasInternalSfdc() {
        return hasInternalSfdc;
    }

    @Override
    public boolean hasPermGuard(Namespace namespace, String permission) {
        // Granted per namespace: a permission allowed for one namespace does not count for
        // another.
        return permGuards.containsEntry(namespace, permission);
    }

    @Override
    public boolean hasApexGenericType() {
        return hasApexGenericType;
    }

    @Override
    public boolean hasRemoteActionPerm() {
        return hasRemoteActionPerm;
    }

    @Override
    public boolean isGlobalComponent(String typeName) {
        return globalComponents.contains(typeName);
    }

    @Override
    public boolean isSetupEntityVisibleToType(TypeInfo entity, String typeName) {
        return setupEntitiesVisibleToTypes.containsEntry(entity, typeName.toLowerCase(Locale.ROOT));
    }

    @Override
    public boolean isValidPackageVersion(Namespace namespace, StructuredVersion version) {
        // Only exact namespace and version pairs match; there is no range or ordering.
        return packageVersions.containsEntry(namespace, version);
    }
}
