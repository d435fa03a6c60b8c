package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameFactory;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The ways a type name is looked up from a referencing type, each giving the type or null.
 */
public final class TypeNameResolveRules {

    /**
     * The rules for a name that is not a type parameter, in the order they are tried.
     */
    public static final List<TypeNameResolveRule> SCOPES =
            ImmutableList.of(EnclosingType.INSTANCE, SameNamespace.INSTANCE, FullName.INSTANCE, SystemNamespace.INSTANCE);

    private TypeNameResolveRules() {
    }

    public interface TypeNameResolveRule {
        TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names);
    }

    /**
     * A one-part name of a type parameter of the referencing type, outside a static context.
     */
    public enum ArgumentType implements TypeNameResolveRule {
        INSTANCE;

        @Override
        public TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names) {
            if (names.size() != 1) {
                throw new AssertionError("A type parameter has a one-part name: " + names);
            }
            TypeInfo base = referencingType instanceof GenericTypeInfo
                    ? ((GenericTypeInfo) referencingType).getBaseType() : null;
            if (symbols.staticContext().isStatic() || !(base instanceof GenericTypeInfo)) {
                return null;
            }
            for (TypeInfo parameter : ((GenericTypeInfo) base).getTypeArguments()) {
                if (parameter instanceof ArgumentTypeInfo && parameter.getApexName().equalsIgnoreCase(names.get(0))) {
                    return parameter;
                }
            }
            return null;
        }
    }

    /**
     * An inner type of the referencing type or of a type enclosing it, innermost first.
     */
    public enum EnclosingType implements TypeNameResolveRule {
        INSTANCE;

        @Override
        public TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names) {
            for (TypeInfo type = referencingType; type != null; type = type.getEnclosingType()) {
                TypeInfo base = type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type;
                TypeInfo found = symbols.lookupFullTypeName(referencingType, base.getApexName() + "." + join(names));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    /**
     * A type of the referencing type's namespace, named without it.
     */
    public enum SameNamespace implements TypeNameResolveRule {
        INSTANCE;

        @Override
        public TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names) {
            String prefix = TypeNameFactory.prefix(referencingType.getNamespace());
            return prefix.isEmpty() ? null : symbols.lookupFullTypeName(referencingType, prefix + join(names));
        }
    }

    /**
     * The name as the full name of a type.
     */
    public enum FullName implements TypeNameResolveRule {
        INSTANCE;

        @Override
        public TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names) {
            return symbols.lookupFullTypeName(referencingType, join(names));
        }
    }

    /**
     * A type of the System namespace, named without it.
     */
    public enum SystemNamespace implements TypeNameResolveRule {
        INSTANCE;

        @Override
        public TypeInfo lookup(SymbolResolver symbols, TypeInfo referencingType, List<String> names) {
            return symbols.lookupFullTypeName(referencingType, Namespaces.SYSTEM + "." + join(names));
        }
    }

    private static String join(List<String> names) {
        return String.join(".", names);
    }
}
