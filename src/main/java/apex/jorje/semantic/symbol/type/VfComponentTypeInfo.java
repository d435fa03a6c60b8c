/*
 * Builds page component types whose names are derived when the builder finishes. From the
 * inherited namespace and the component name, create forms the source name
 * "Component.<namespace>.<name>" and the bytecode name "Component/<namespace>/<name>". For
 * example, namespace c and name myComp give "Component.c.myComp" and "Component/c/myComp".
 * Modifiers default to GLOBAL, and facets are kept as an immutable set.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * A page component, named in source as Component.namespace.Name. Its attributes are its fields.
 */
public class VfComponentTypeInfo extends AbstractTypeInfo {

    private final String vfComponentName;
    private final Set<String> facets;

    private VfComponentTypeInfo(Builder builder) {
        super(builder);
        this.vfComponentName = builder.vfComponentName;
        this.facets = builder.facets;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getVfComponentName() {
        return vfComponentName;
    }

    public Set<String> getFacets() {
        return facets;
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, VfComponentTypeInfo> {
        private String vfComponentName;
        /**
         * Defaults to an empty set, so getFacets does not return null when setFacets is never
         * called.
         */
        private Set<String> facets = ImmutableSet.of();

        public Builder setVfComponentName(String vfComponentName) {
            this.vfComponentName = vfComponentName;
            return this;
        }

        /**
         * Convenience for a single super type: it wraps the type in a ParentTable with two empty
         * lists.
         */
        public Builder setParents(TypeInfo superType) {
            return setParents(ParentTable.create(superType, ImmutableList.of(), ImmutableList.of()));
        }

        public Builder setFacets(Set<String> facets) {
            // Copies into an ImmutableSet, so later changes to the caller's set are not seen, and
            // a null element throws.
            this.facets = ImmutableSet.copyOf(facets);
            return this;
        }

        @Override
        protected VfComponentTypeInfo create() {
            // Overwrites any name set earlier on the builder. If setVfComponentName was never
            // called, string concatenation writes "null" into both names.
            setApexName("Component." + namespace + "." + vfComponentName);
            setBytecodeName("Component/" + namespace + "/" + vfComponentName);
            // Only fills the default, so modifiers set on the builder are kept.
            if (modifiers == null) {
                setModifiers(ModifierGroups.GLOBAL);
            }
            return new VfComponentTypeInfo(this);
        }
    }
}
