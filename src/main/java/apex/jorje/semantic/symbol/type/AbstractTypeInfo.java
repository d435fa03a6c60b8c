/*
 * Base for type descriptions: a subclass's builder collects optional settings, and the constructor
 * fills each unset one from a fallback chain of builder value, then the declaring source or unit,
 * then a fixed default. Names, namespace, kind, modifiers and unit details are fixed at
 * construction. The parent table alone can be replaced later through setParents, so a type made
 * with build() starts with unresolved parents until a later step sets them. Method and field
 * tables are initializer functions that receive the type itself on each access.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.naming.TypeNameFactory;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

/**
 * What every kind of type holds. Names come from the file base unless set; the namespace from
 * the source unless set; the modifiers from the unit's declaration unless set. Member tables are
 * computed on first use, so an initializer may refer to the type being built.
 */
public abstract class AbstractTypeInfo implements TypeInfo {

    private final String apexName;
    private final String bytecodeName;
    private final String typeSignature;
    private final Namespace namespace;
    private final ModifierGroup modifiers;
    private final UnitType unitType;
    private final CodeUnitDetails codeUnitDetails;
    private final TypeInfo enclosingType;
    /**
     * Called with this type on each methods() call; whether the result is cached is up to the
     * initializer.
     */
    private final Initializer<MethodTable, TypeInfo> methods;
    private final Initializer<FieldTable, TypeInfo> fields;
    /**
     * Not final: it starts as the builder's table, EMPTY or UNRESOLVED, and setParents swaps it.
     */
    private ParentTable parents;

    protected AbstractTypeInfo(Builder<?, ?> builder) {
        // The unit is described only when given; a null declaration makes the kind fall back to
        // CLASS and leaves the modifiers as set on the builder.
        CodeUnitDetails.Declaration declaration =
                builder.unit == null ? null : CodeUnitDetails.describe(builder.unit);
        // Derived names are used only when no source name was set: a set bytecode name still wins
        // over the derived one, but a set source name makes both names come straight from the
        // builder.
        if (builder.apexName == null && builder.unit != null) {
            Pair<String, String> names = TypeNameFactory.create(builder.source, builder.enclosingType, builder.unit);
            this.apexName = names.left;
            this.bytecodeName = builder.bytecodeName == null ? names.right : builder.bytecodeName;
        } else {
            this.apexName = builder.apexName;
            this.bytecodeName = builder.bytecodeName;
        }
        this.typeSignature = builder.typeSignature;
        Namespace sourceNamespace = builder.source == null ? null : builder.source.getNamespace();
        this.namespace = builder.namespace != null ? builder.namespace
                : sourceNamespace != null ? sourceNamespace : Namespaces.EMPTY;
        this.unitType = builder.unitType != null ? builder.unitType
                : declaration != null ? declaration.unitType() : UnitType.CLASS;
        // Declared modifiers are read only when none were set and a unit exists; a null kept here
        // is reported as ModifierGroups.EMPTY by getModifiers.
        this.modifiers = builder.modifiers != null || declaration == null ? builder.modifiers
                : ModifierGroup.builder().addModifiers(declaration.modifiers()).build();
        // Must follow the unitType assignment, since the default details are built from the
        // already chosen kind, not the builder's possibly null one.
        this.codeUnitDetails = builder.codeUnitDetails != null ? builder.codeUnitDetails
                : new CodeUnitDetails(unitType, builder.source, builder.unit);
        this.enclosingType = builder.enclosingType;
        // The default always yields the shared empty method table, so nothing needs caching.
        this.methods = builder.methods != null ? builder.methods
                : type -> MethodTableFactory.EMPTY;
        // Memoized so the default field table is created on first use and the same table is
        // returned afterwards; without it every fields() call would hand out a fresh empty table.
        this.fields = builder.fields != null ? builder.fields
                : Initializers.memoize(type -> new StandardFieldTable());
        // A table set on the builder wins over both defaults; otherwise buildResolved gives EMPTY,
        // meaning no parents, and build gives UNRESOLVED.
        this.parents = builder.parents != null ? builder.parents
                : builder.resolved ? ParentTable.EMPTY : ParentTable.UNRESOLVED;
    }

    @Override
    public String getApexName() {
        return apexName;
    }

    @Override
    public String getBytecodeName() {
        return bytecodeName;
    }

    @Override
    public String getTypeSignature() {
        // Falls back to the JVM descriptor form of the bytecode name: "foo/Bar" gives "Lfoo/Bar;".
        return typeSignature != null ? typeSignature : "L" + getBytecodeName() + ";";
    }

    @Override
    public Namespace getNamespace() {
        return namespace;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers != null ? modifiers : ModifierGroups.EMPTY;
    }

    @Override
    public UnitType getUnitType() {
        return unitType;
    }

    @Override
    public CodeUnitDetails getCodeUnitDetails() {
        return codeUnitDetails;
    }

    @Override
    public TypeInfo getEnclosingType() {
        return enclosingType;
    }

    @Override
    public ParentTable parents() {
        return parents;
    }

    /**
     * Sets the parents once they are resolved.
     */
    public void setParents(ParentTable parents) {
        // Nothing checks that the parents were unresolved; a second call simply replaces the
        // table, and every later parents() call sees the new one.
        this.parents = parents;
    }

    @Override
    public MethodTable methods() {
        return methods.get(this);
    }

    @Override
    public FieldTable fields() {
        return fields.get(this);
    }

    @Override
    public String toString() {
        return getApexName();
    }

    /**
     * Setters shared by the builders of every kind of type; each returns the builder's own type.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, T>, T extends TypeInfo> {
        /**
         * Package-private so the AbstractTypeInfo constructor reads them directly; null means
         * unset.
         */
        SourceFile source;
        CompilationUnit unit;
        String apexName;
        String bytecodeName;
        String typeSignature;
        Namespace namespace;
        ModifierGroup modifiers;
        ParentTable parents;
        UnitType unitType;
        TypeInfo enclosingType;
        CodeUnitDetails codeUnitDetails;
        Initializer<MethodTable, TypeInfo> methods;
        Initializer<FieldTable, TypeInfo> fields;
        /**
         * Set only by build or buildResolved just before create, so whichever of the two is called
         * last decides.
         */
        boolean resolved;

        protected Builder() {
        }

        /**
         * The source and unit the type is declared by; they give its names, namespace, kind and
         * modifiers unless those are set.
         */
        public B setFileBase(SourceFile source, CompilationUnit unit) {
            this.source = source;
            this.unit = unit;
            return (B) this;
        }

        public B setApexName(String apexName) {
            this.apexName = apexName;
            return (B) this;
        }

        public B setBytecodeName(String bytecodeName) {
            this.bytecodeName = bytecodeName;
            return (B) this;
        }

        /**
         * Sets the source and the bytecode name to the same value.
         */
        public B setApexBytecodeName(String name) {
            return setApexName(name).setBytecodeName(name);
        }

        public B setTypeSignature(String typeSignature) {
            this.typeSignature = typeSignature;
            return (B) this;
        }

        public B setNamespace(Namespace namespace) {
            this.namespace = namespace;
            return (B) this;
        }

        public B setNamespace(String namespace) {
            return setNamespace(Namespaces.create(namespace));
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return (B) this;
        }

        public B setParents(ParentTable parents) {
            this.parents = parents;
            return (B) this;
        }

        public B setUnitType(UnitType unitType) {
            this.unitType = unitType;
            return (B) this;
        }

        public B setEnclosingType(TypeInfo enclosingType) {
            this.enclosingType = enclosingType;
            return (B) this;
        }

        protected B setCodeUnitDetails(CodeUnitDetails codeUnitDetails) {
            this.codeUnitDetails = codeUnitDetails;
            return (B) this;
        }

        /**
         * Computed on first use; wrap it in Initializers.memoize to compute it once.
         */
        public B setMethods(Initializer<MethodTable, TypeInfo> methods) {
            this.methods = methods;
            return (B) this;
        }

        public B setFields(Initializer<FieldTable, TypeInfo> fields) {
            this.fields = fields;
            return (B) this;
        }

        /**
         * A type whose parents are still to be resolved, unless they were set.
         */
        public T build() {
            this.resolved = false;
            return create();
        }

        /**
         * A type whose parents are resolved: those set, or none.
         */
        public T buildResolved() {
            this.resolved = true;
            return create();
        }

        /**
         * Called by both build methods after resolved is set, so a subclass reading the builder
         * sees the chosen parent state.
         */
        protected abstract T create();
    }
}
