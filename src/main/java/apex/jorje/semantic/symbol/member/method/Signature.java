/*
 * Holds the three parts of a method signature as a value, with the parameter list frozen at
 * construction, and renders them as return type, name and comma-separated parameter types.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A method's name, return type and parameter types. It prints as "void foo(Integer, null)".
 */
public final class Signature {

    private final String name;
    private final TypeInfo returnType;
    private final List<TypeInfo> parameterTypes;

    public Signature(String name, TypeInfo returnType, List<TypeInfo> parameterTypes) {
        this.name = name;
        this.returnType = returnType;
        // ImmutableList.copyOf takes a snapshot, so later changes to the caller's list are not
        // seen, and it throws on a null element.
        this.parameterTypes = ImmutableList.copyOf(parameterTypes);
    }

    public String getName() {
        return name;
    }

    public TypeInfo getReturnType() {
        return returnType;
    }

    public List<TypeInfo> getParameterTypes() {
        return parameterTypes;
    }

    /**
     * The parameter types joined by ", ".
     */
    public String getSignatureParameters() {
        return parameterTypes.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    @Override
    public String toString() {
        // With no parameters the joined string is empty, giving for example "void foo()".
        return returnType + " " + name + "(" + getSignatureParameters() + ")";
    }
}
