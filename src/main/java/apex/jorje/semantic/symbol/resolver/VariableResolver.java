package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.UnitType;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * The variable lookups of SymbolResolver.
 */
public final class VariableResolver {

    private static final String SYSTEM = "System";

    private VariableResolver() {
    }

    static Variable lookup(SymbolResolver symbols, TypeInfo referencing, IdentifierContext context,
            TypeInfo searched, String name) {
        if (context == IdentifierContext.NONE && referencing == searched) {
            LocalInfo local = symbols.variables().lookup(name);
            if (local != null) {
                return local;
            }
        }
        boolean staticFirst = context == IdentifierContext.NONE && referencing == searched
                && symbols.staticContext().isStatic();
        for (TypeInfo type = searched; type != null; type = type.parents().superType()) {
            FieldTable fields = type.fields();
            FieldInfo first = context == IdentifierContext.OBJECT ? fields.getInstance(name)
                    : context == IdentifierContext.STATIC || staticFirst ? fields.getStatic(name)
                    : fields.getInstance(name);
            FieldInfo second = context != IdentifierContext.NONE ? null
                    : staticFirst ? fields.getInstance(name) : fields.getStatic(name);
            if (first != null || second != null) {
                return first != null ? first : second;
            }
        }
        return null;
    }

    static List<Variable> lookup(SymbolResolver symbols, TypeInfo referencing, IdentifierContext context,
            TypeInfo searched, List<Identifier> names) {
        List<Variable> variables = new ArrayList<>();
        TypeInfo type = searched;
        IdentifierContext step = context;
        for (Identifier name : names) {
            Variable variable = lookup(symbols, referencing, step, type, name.value);
            if (variable == null) {
                break;
            }
            variables.add(variable);
            type = variable.getType();
            step = IdentifierContext.OBJECT;
        }
        return variables;
    }

    /**
     * The longest prefix of the names that is a type, then a static field and fields. Two names
     * that are a type alone, as a call's qualifier, may name a built-in through System:
     * System.Date.today(); as a declared type, System.Date does not resolve.
     */
    static StaticResult lookupStatic(SymbolResolver symbols, TypeInfo referencing, List<Identifier> names) {
        for (int count = names.size(); count > 0; count--) {
            TypeInfo type = symbols.lookupTypeInfoIdentifiers(referencing, names.subList(0, count));
            if (type.getUnitType() == UnitType.UNRESOLVED && count == 2 && count == names.size()
                    && SYSTEM.equalsIgnoreCase(names.get(0).value)) {
                type = TypeInfoTables.TYPES_BY_APEX_NAME.getOrDefault(names.get(1).value, type);
            }
            if (type.getUnitType() != UnitType.UNRESOLVED) {
                List<Variable> variables = count == names.size() ? ImmutableList.of()
                        : lookup(symbols, referencing, IdentifierContext.STATIC, type, names.subList(count, names.size()));
                return new StaticResult(type, count, variables);
            }
        }
        return new StaticResult(null, 0, ImmutableList.of());
    }

    /**
     * A dotted name read as a type followed by variables.
     */
    public static final class StaticResult {
        /**
         * The type the names start with, or null when none does.
         */
        public final TypeInfo type;
        /**
         * How many of the names the type takes.
         */
        public final int typeNameCount;
        /**
         * The static field named after the type and the instance fields read from it, up to the
         * first name not found.
         */
        public final List<Variable> variables;

        StaticResult(TypeInfo type, int typeNameCount, List<Variable> variables) {
            this.type = type;
            this.typeNameCount = typeNameCount;
            this.variables = ImmutableList.copyOf(variables);
        }
    }
}
