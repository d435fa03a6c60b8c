package apex.jorje.semantic.symbol.type;

import com.google.common.base.Equivalence;

import java.util.Locale;

/**
 * Two types are equivalent when they have the same names and kind, ignoring case. Generic types
 * also need equivalent declarations and arguments, where any two parameters match: Foo<T> is
 * Foo<U>. A parameter on its own matches only a parameter of the same name.
 */
public final class TypeInfoEquivalence extends Equivalence<TypeInfo> {

    public static final TypeInfoEquivalence INSTANCE = new TypeInfoEquivalence();

    private TypeInfoEquivalence() {
    }

    public static boolean isEquivalent(TypeInfo a, TypeInfo b) {
        return INSTANCE.equivalent(a, b);
    }

    @Override
    protected boolean doEquivalent(TypeInfo a, TypeInfo b) {
        return key(a, false).equals(key(b, false));
    }

    @Override
    protected int doHash(TypeInfo type) {
        return key(type, false).hashCode();
    }

    private static String key(TypeInfo type, boolean argument) {
        if (type instanceof ArgumentTypeInfo) {
            return argument ? "?" : "<" + lower(type.getApexName()) + ">";
        }
        if (type instanceof GenericTypeInfo) {
            GenericTypeInfo generic = (GenericTypeInfo) type;
            StringBuilder key = new StringBuilder(plainKey(generic.getBaseType())).append('<');
            for (TypeInfo typeArgument : generic.getTypeArguments()) {
                key.append(key(typeArgument, true)).append(',');
            }
            return key.append('>').append(type.getUnitType()).toString();
        }
        return plainKey(type);
    }

    private static String plainKey(TypeInfo type) {
        return lower(type.getApexName()) + "|" + lower(type.getBytecodeName()) + "|" + type.getUnitType();
    }

    private static String lower(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
