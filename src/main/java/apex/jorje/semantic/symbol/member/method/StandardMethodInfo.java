/*
 * Describes one method or constructor for the compiler, fixed at build time through its Builder.
 * The constructor gives every constructor the name "<init>" and a void return, and computes the
 * declared Signature once from the parameters. The emit signature is either supplied by the
 * builder or derived on first request by passing the return and parameter types through
 * ArgumentTypeInfoConverter, then stored on the instance.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

public class StandardMethodInfo implements MethodInfo {

    private static final String CONSTRUCTOR_NAME = "<init>";

    private final Identifier name;
    private final TypeInfo definingType;
    private final TypeInfo returnType;
    private final List<Parameter> parameters;
    private final ModifierGroup modifiers;
    private final Generated generated;
    private final boolean constructor;
    private final Signature signature;
    private Signature emitSignature;

    private StandardMethodInfo(Builder builder) {
        this.constructor = builder.constructor;
        // For a constructor the builder's name text is dropped and only its location kept; with no
        // name set, the location is synthetic. A non-constructor keeps the builder's name as is,
        // so it must have one set, since the signature below reads its value.
        this.name = constructor ? Identifier._Identifier(builder.name == null ? Loc._SyntheticLoc() : builder.name.loc,
                CONSTRUCTOR_NAME) : builder.name;
        this.definingType = builder.definingType;
        // Constructors always return VOID whatever was set, and a method built without a return
        // type also gets VOID rather than null.
        this.returnType = constructor || builder.returnType == null ? TypeInfos.VOID : builder.returnType;
        this.parameters = builder.parameters;
        this.modifiers = builder.modifiers;
        this.generated = builder.generated;
        // Must come after name, returnType and parameters are assigned, since it reads all three;
        // the result is computed once and not updated.
        this.signature = new Signature(name.value, returnType, getParameterTypes());
        // Usually null here; getEmitSignature then derives and stores it on its first call.
        this.emitSignature = builder.emitSignature;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getName() {
        return name.value;
    }

    @Override
    public Loc getLoc() {
        return name.loc;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public TypeInfo getReturnType() {
        return returnType;
    }

    @Override
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public List<TypeInfo> getParameterTypes() {
        // Builds a fresh immutable list of each parameter's type on every call, in parameter
        // order.
        return parameters.stream().map(Parameter::getType).collect(ImmutableList.toImmutableList());
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public Generated getGenerated() {
        return generated;
    }

    @Override
    public boolean isConstructor() {
        return constructor;
    }

    @Override
    public Signature getSignature() {
        return signature;
    }

    @Override
    public Signature getEmitSignature() {
        // Only the first call without a builder-supplied value derives it; later calls return the
        // stored one.
        if (emitSignature == null) {
            emitSignature = new Signature(getName(), ArgumentTypeInfoConverter.convertType(returnType),
                    getParameterTypes().stream().map(ArgumentTypeInfoConverter::convertType)
                            .collect(ImmutableList.toImmutableList()));
        }
        return emitSignature;
    }

    @Override
    public String toString() {
        return signature.toString();
    }

    public static class Builder {
        private Identifier name;
        private TypeInfo definingType;
        private TypeInfo returnType;
        /**
         * Defaults: no parameters, empty modifiers, user-written, not a constructor; name, types
         * and emit signature start null.
         */
        private List<Parameter> parameters = ImmutableList.of();
        private ModifierGroup modifiers = ModifierGroups.EMPTY;
        private Generated generated = Generated.USER;
        private boolean constructor;
        private Signature emitSignature;

        public Builder setName(String name) {
            // Converts the text with JadtFactory.identifier and stores it through the Identifier
            // overload.
            return setName(JadtFactory.identifier(name));
        }

        public Builder setName(Identifier name) {
            this.name = name;
            return this;
        }

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setReturnType(TypeInfo returnType) {
            this.returnType = returnType;
            return this;
        }

        public Builder setParameters(Parameter... parameters) {
            return setParameters(Arrays.asList(parameters));
        }

        public Builder setParameters(List<Parameter> parameters) {
            // Copied into an immutable list, so the built method does not see later changes to the
            // caller's list or array.
            this.parameters = ImmutableList.copyOf(parameters);
            return this;
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Builder setGenerated(Generated generated) {
            this.generated = generated;
            return this;
        }

        /**
         * Makes this a constructor: named "<init>" (the name's location is kept), returning void.
         */
        public Builder setConstructor() {
            this.constructor = true;
            return this;
        }

        /**
         * For a method copied from a generic declaration, which is emitted as the declaration is.
         */
        public Builder setEmitSignature(Signature emitSignature) {
            this.emitSignature = emitSignature;
            return this;
        }

        public StandardMethodInfo build() {
            return new StandardMethodInfo(this);
        }
    }
}
