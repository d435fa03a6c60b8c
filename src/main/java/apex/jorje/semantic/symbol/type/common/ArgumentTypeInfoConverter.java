/*
 * Substitutes type parameters throughout types and parameter lists. Every public method funnels
 * into the private convert, which applies a replacement function to each ArgumentTypeInfo and
 * recurses through the arguments of a GenericTypeInfo. The public overloads differ only in that
 * function: a lookup in a bindings map, or a constant Object. The parameter variants rebuild each
 * Parameter with its converted type and keep its defining type, name and modifiers.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Replaces type parameters in types and parameter lists.
 */
public final class ArgumentTypeInfoConverter {

    private ArgumentTypeInfoConverter() {
    }

    /**
     * Each bound parameter replaced by its type, at any depth; unbound ones are kept.
     */
    public static TypeInfo convertType(Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings, TypeInfo type) {
        // Bindings are keyed by equivalence wrappers. Under TypeInfoEquivalence a parameter's key
        // is its lower-cased name, so a binding for T also matches t. For example, with T bound to
        // String, Map<String, List<T>> becomes Map<String, List<String>>.
        return convert(type, argument -> bindings.getOrDefault(argument.getEquivalenceWrapper(), argument));
    }

    /**
     * Each parameter replaced by Object, at any depth.
     */
    public static TypeInfo convertType(TypeInfo type) {
        return convert(type, argument -> TypeInfos.OBJECT);
    }

    /**
     * List, Set and Map with each parameter replaced by Object; any other generic type as its
     * declaration; a parameter as Object.
     */
    public static TypeInfo convertListSetMapType(TypeInfo type) {
        if (!(type instanceof GenericTypeInfo)) {
            return convertType(type);
        }
        TypeInfo base = ((GenericTypeInfo) type).getBaseType();
        // Compares bases by identity with the TypeInfos constants. List<T> becomes List<Object>,
        // while a user generic Foo<T> collapses to its declaration Foo.
        return base == TypeInfos.LIST || base == TypeInfos.SET || base == TypeInfos.MAP ? convertType(type) : base;
    }

    public static List<Parameter> convertParameters(Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> bindings,
            List<Parameter> parameters) {
        return convertParameters(parameters, type -> convertType(bindings, type));
    }

    public static List<Parameter> convertParameters(List<Parameter> parameters) {
        return convertParameters(parameters, ArgumentTypeInfoConverter::convertType);
    }

    private static List<Parameter> convertParameters(List<Parameter> parameters, Function<TypeInfo, TypeInfo> convert) {
        // The result is an immutable list, each entry a new Parameter.
        return parameters.stream()
                .map(parameter -> Parameter.builder()
                        .setDefiningType(parameter.getDefiningType())
                        .setName(parameter.getName())
                        .setModifiers(parameter.getModifierInfo())
                        .setType(convert.apply(parameter.getType()))
                        .build())
                .collect(ImmutableList.toImmutableList());
    }

    private static TypeInfo convert(TypeInfo type, Function<ArgumentTypeInfo, TypeInfo> replacement) {
        if (type instanceof ArgumentTypeInfo) {
            return replacement.apply((ArgumentTypeInfo) type);
        }
        // Non-generic, non-parameter types need no substitution and are returned as given.
        if (!(type instanceof GenericTypeInfo)) {
            return type;
        }
        GenericTypeInfo generic = (GenericTypeInfo) type;
        List<TypeInfo> arguments = generic.getTypeArguments().stream()
                .map(argument -> convert(argument, replacement))
                .collect(ImmutableList.toImmutableList());
        // When no argument changed, the original type is returned as the same instance, and no new
        // generic is created through GenericTypeInfoFactory.
        return arguments.equals(generic.getTypeArguments()) ? type
                : GenericTypeInfoFactory.create(generic.getBaseType(), arguments.toArray(new TypeInfo[0]));
    }
}
