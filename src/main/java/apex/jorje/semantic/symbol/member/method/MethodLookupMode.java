package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * Whether a call is made on a value or on a type. Methods of the other kind still bind when no
 * method of this kind applies, so the caller can report the wrong context.
 */
public enum MethodLookupMode {
    INSTANCE,
    STATIC;

    boolean accepts(MethodInfo method) {
        return method.getModifiers().has(ModifierTypeInfos.STATIC) == (this == STATIC);
    }
}
