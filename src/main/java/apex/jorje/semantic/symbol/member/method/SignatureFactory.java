/*
 * A varargs shortcut to the Signature constructor; an empty parameter array yields a signature
 * with no parameter types.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Arrays;

public final class SignatureFactory {

    private SignatureFactory() {
    }

    public static Signature create(String name, TypeInfo returnType, TypeInfo... parameterTypes) {
        return new Signature(name, returnType, Arrays.asList(parameterTypes));
    }
}
