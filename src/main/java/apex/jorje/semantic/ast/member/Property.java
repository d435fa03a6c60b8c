package apex.jorje.semantic.ast.member;

import apex.jorje.semantic.symbol.member.method.MethodInfo;

/**
 * The accessor methods of a property.
 */
public final class Property {

    private final MethodInfo getter;

    public Property(MethodInfo getter) {
        this.getter = getter;
    }

    public MethodInfo getGetter() {
        return getter;
    }
}
