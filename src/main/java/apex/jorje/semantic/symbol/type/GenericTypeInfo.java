/*
 * Models a generic type in two forms of one class: a declaration whose type arguments are its
 * parameters, and a reified type that points at that declaration and holds concrete arguments. For
 * a reified type, Builder.create copies names, modifiers and other metadata from the declaration
 * unless the builder already set them. It also installs memoized method and field tables, which
 * copy each declared member with its parameters replaced. getBindings pairs parameters with
 * arguments by position. parents() applies the same replacement to the declaration's parent table
 * and caches the result.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * A generic type. The declaration (unreified) holds its parameters as its type arguments and
 * prints without them; a reified type holds its declaration and the arguments, prints as
 * "Name<A, B>", and takes its members and parents from the declaration with each parameter
 * replaced by its argument.
 */
public class GenericTypeInfo extends AbstractTypeInfo {

    /**
     * Null for a declaration. When setUnreifiedType is given a generic type, this holds that
     * type's declaration.
     */
    private final TypeInfo unreifiedType;
    private final List<TypeInfo> typeArguments;
    /**
     * Cached converted parents. It stays null until a call to parents() finds the declaration's
     * parents resolved.
     */
    private ParentTable reifiedParents;

    private GenericTypeInfo(Builder builder) {
        super(builder);
        this.unreifiedType = builder.unreifiedType;
        this.typeArguments = builder.typeArguments;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The declaration this type reifies, or null when this is the declaration.
     */
    public TypeInfo getUnreifiedType() {
        return unreifiedType;
    }

    /**
     * The declaration: this type itself or the one it reifies.
     */
    public TypeInfo getBaseType() {
        return unreifiedType == null ? this : unreifiedType;
    }

    public List<TypeInfo> getTypeArguments() {
        return typeArguments;
    }

    /**
     * Each parameter of the declaration bound to this type's argument in its place.
     */
    public Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> getBindings() {
        Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings = new HashMap<>();
        if (unreifiedType instanceof GenericTypeInfo) {
            List<TypeInfo> parameters = ((GenericTypeInfo) unreifiedType).getTypeArguments();
            // Pairs are made by index up to the shorter list, so extra parameters or arguments
            // stay unbound. Map's K and V with Id and SObject give K to Id and V to SObject. A
            // declaration gets an empty map.
            for (int i = 0; i < Math.min(parameters.size(), typeArguments.size()); i++) {
                // Keys are each parameter's equivalence wrapper, so the converter's lookups
                // compare parameters by that equivalence.
                bindings.put(parameters.get(i).getEquivalenceWrapper(), typeArguments.get(i));
            }
        }
        return bindings;
    }

    @Override
    public ParentTable parents() {
        if (unreifiedType == null) {
            return super.parents();
        }
        if (reifiedParents == null) {
            ParentTable parents = unreifiedType.parents();
            // While the declaration's parents are unresolved, they are returned unconverted and
            // nothing is cached, so a later call tries the conversion again.
            if (!parents.isResolved()) {
                return parents;
            }
            Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings = getBindings();
            reifiedParents = parents.convert(type -> ArgumentTypeInfoConverter.convertType(bindings, type));
        }
        return reifiedParents;
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    /**
     * Copies every method of the declaration with this type as the defining type, and passes its
     * return and parameter types through the bindings. Location, name, modifiers, generated kind
     * and emit signature carry over, and constructors stay constructors.
     */
    private static List<MethodInfo> reifyMethods(GenericTypeInfo type) {
        Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings = type.getBindings();
        List<MethodInfo> methods = new ArrayList<>();
        for (MethodInfo method : type.unreifiedType.methods().all()) {
            StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                    .setName(Identifier._Identifier(method.getLoc(), method.getName()))
                    .setDefiningType(type)
                    .setReturnType(ArgumentTypeInfoConverter.convertType(bindings, method.getReturnType()))
                    .setParameters(ArgumentTypeInfoConverter.convertParameters(bindings, method.getParameters()))
                    .setModifiers(method.getModifiers())
                    .setGenerated(method.getGenerated())
                    .setEmitSignature(method.getEmitSignature());
            if (method.isConstructor()) {
                builder.setConstructor();
            }
            methods.add(builder.build());
        }
        return methods;
    }

    private static FieldTable reifyFields(GenericTypeInfo type) {
        Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings = type.getBindings();
        FieldTable fields = new StandardFieldTable();
        for (FieldInfo field : type.unreifiedType.fields().all()) {
            // Only StandardFieldInfo fields are rebuilt, with a converted type and this type as
            // the defining type. Any other field is added as the same object, unchanged.
            fields.add(field instanceof StandardFieldInfo ? StandardFieldInfo.builder()
                    .setName(Identifier._Identifier(field.getLoc(), field.getName()))
                    .setDefiningType(type)
                    .setType(ArgumentTypeInfoConverter.convertType(bindings, field.getType()))
                    .setModifiers(field.getModifiers())
                    .build() : field);
        }
        return fields.resolve();
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, GenericTypeInfo> {
        private TypeInfo unreifiedType;
        private List<TypeInfo> typeArguments = ImmutableList.of();

        /**
         * The declaration's parameters, or the arguments of a reified type.
         */
        public Builder setTypeArguments(TypeInfo... typeArguments) {
            return setTypeArguments(Arrays.asList(typeArguments));
        }

        public Builder setTypeArguments(List<? extends TypeInfo> typeArguments) {
            // Copied into an immutable list, so later changes to the caller's array or list do not
            // reach the type.
            this.typeArguments = ImmutableList.copyOf(typeArguments);
            return this;
        }

        /**
         * Makes this a reified type of the given declaration (a reified type stands for its own).
         */
        public Builder setUnreifiedType(TypeInfo unreifiedType) {
            // A reified type passed here is replaced by its declaration, so passing List<Integer>
            // reifies List itself rather than chaining one reification onto another.
            this.unreifiedType = unreifiedType instanceof GenericTypeInfo
                    ? ((GenericTypeInfo) unreifiedType).getBaseType() : unreifiedType;
            return this;
        }

        @Override
        protected GenericTypeInfo create() {
            TypeInfo base = unreifiedType;
            if (base != null) {
                // Values already set on the builder win; only unset ones come from the
                // declaration. The default Apex name is the declaration's Apex name followed by
                // each argument's String.valueOf text, joined as "<a, b>".
                if (apexName == null) {
                    setApexName(base.getApexName() + typeArguments.stream().map(String::valueOf)
                            .collect(Collectors.joining(", ", "<", ">")));
                }
                // The bytecode name and type signature are copied together, and only when no
                // bytecode name was set. A caller that sets its own bytecode name therefore keeps
                // its own type signature, or none.
                if (bytecodeName == null) {
                    setBytecodeName(base.getBytecodeName());
                    setTypeSignature(base.getTypeSignature());
                }
                if (namespace == null) {
                    setNamespace(base.getNamespace());
                }
                if (modifiers == null) {
                    setModifiers(base.getModifiers());
                }
                if (unitType == null) {
                    setUnitType(base.getUnitType());
                }
                if (codeUnitDetails == null) {
                    setCodeUnitDetails(base.getCodeUnitDetails());
                }
                if (enclosingType == null) {
                    setEnclosingType(base.getEnclosingType());
                }
                if (methods == null) {
                    // Members are built by memoized initializers over the finished type, so the
                    // replacement runs when the tables are first asked for, not while building.
                    setMethods(Initializers.memoize(type -> MethodTableFactory.create(reifyMethods((GenericTypeInfo) type))));
                }
                if (fields == null) {
                    setFields(Initializers.memoize(type -> reifyFields((GenericTypeInfo) type)));
                }
            }
            // A declaration, with no unreified type, is built from the builder's values as they
            // stand.
            return new GenericTypeInfo(this);
        }
    }
}
