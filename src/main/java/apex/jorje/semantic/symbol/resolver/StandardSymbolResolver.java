/*
 * Resolves type names and variables for one compilation. Types registered with add sit in two
 * case-insensitive maps, by Apex name and by bytecode name; full-name lookups try them before the
 * caller's SymbolProvider and the built-in tables. Source type references resolve recursively:
 * arrays become lists, Java references pass through JavaTypeInfoUtil, and generic arguments are
 * resolved one by one before reify checks them. Variable lookups go to VariableResolver, while the
 * local variable stack and static context are single objects shared by every caller of this
 * resolver.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.variable.LocalVariableStack;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The resolver of one compilation: the types registered from its sources, the caller's symbol
 * provider and the built-ins.
 */
public class StandardSymbolResolver implements SymbolResolver {

    /**
     * Before this version, type arguments on a type that takes none are ignored.
     */
    private static final Version TYPE_ARGUMENTS_CHECKED = Version.V154;
    /**
     * The built-in Exception is the System namespace's Exception class; no other built-in is
     * named with System.
     */
    private static final String SYSTEM_EXCEPTION = Namespaces.SYSTEM + "." + TypeInfos.EXCEPTION.getApexName();

    private final SymbolProvider symbolProvider;
    private final AccessEvaluator accessEvaluator;
    private final Map<String, TypeInfo> typesByApexName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, TypeInfo> typesByBytecodeName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * One stack and one static context per resolver, handed out by variables() and
     * staticContext(); whatever one caller pushes is seen by the next.
     */
    private final LocalVariableStack variables = new LocalVariableStack();
    private final StaticContext staticContext = new StaticContext();
    private final JavaTypeInfoUtil javaTypeInfoUtil = new JavaTypeInfoUtil();

    public StandardSymbolResolver(ApexCompiler compiler) {
        // Both collaborators are read once from the compiler's input and kept for the resolver's
        // lifetime.
        this.symbolProvider = compiler.getInput().getSymbolProvider();
        this.accessEvaluator = compiler.getInput().getAccessEvaluator();
    }

    @Override
    public void add(TypeInfo type) {
        // A later type with the same Apex name, ignoring case, replaces the earlier one.
        typesByApexName.put(type.getApexName(), type);
        // Types without a bytecode name can only be found by Apex name, not by
        // lookupInjectedTypeInfo.
        if (type.getBytecodeName() != null) {
            typesByBytecodeName.put(type.getBytecodeName(), type);
        }
    }

    @Override
    public LocalVariableStack variables() {
        return variables;
    }

    @Override
    public StaticContext staticContext() {
        return staticContext;
    }

    @Override
    public SymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    @Override
    public AccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef) {
        // An array such as Integer[] resolves its element type and becomes List<Integer>; an
        // unresolved element yields an unresolved LIST carrying that element.
        if (typeRef instanceof TypeRef.ArrayTypeRef) {
            TypeInfo element = lookupTypeInfo(referencingType, ((TypeRef.ArrayTypeRef) typeRef).heldType);
            return isUnresolved(element) ? UnresolvedTypeInfoFactory.create(TypeInfos.LIST, element)
                    : GenericTypeInfoFactory.createList(element);
        }
        TypeRef.ClassTypeRef classRef = (TypeRef.ClassTypeRef) typeRef;
        if (classRef.javaRef.isPresent()) {
            // Java classes are looked up by the dotted names only when the referencing code unit's
            // isTrusted() is true; otherwise, or when no class is found, the reference is
            // unresolved.
            Class<?> javaClass = referencingType.getCodeUnitDetails().isTrusted()
                    ? javaTypeInfoUtil.lookupClass(String.join(".", names(classRef.names))) : null;
            return javaClass == null ? unresolved(classRef.names) : javaTypeInfoUtil.createJava(javaClass);
        }
        TypeInfo base = lookupTypeInfoIdentifiers(referencingType, classRef.names);
        // An unresolved base is returned at once, and its type arguments are never resolved.
        if (isUnresolved(base)) {
            return base;
        }
        if (!classRef.typeArguments.isPresent()) {
            // A generic declaration used bare, such as List with no arguments, is unresolved; a
            // non-generic type is returned as is.
            return isGenericDeclaration(base) ? UnresolvedTypeInfoFactory.create(base) : base;
        }
        // For code units below V154, arguments on a non-generic type are dropped, so
        // Integer<String> resolves to Integer. From V154 on it reaches reify and comes back
        // unresolved.
        if (!isGenericDeclaration(base) && referencingType.getCodeUnitDetails().getVersion().isLessThan(TYPE_ARGUMENTS_CHECKED)) {
            return base;
        }
        // Each argument resolves by the same rules, so nested ones like List<List<String>> are
        // handled recursively.
        List<TypeInfo> arguments = classRef.typeArguments.get().stream()
                .map(argument -> lookupTypeInfo(referencingType, argument))
                .collect(Collectors.toList());
        return reify(base, arguments);
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, InternalTypeInfo internalType) {
        TypeInfo type = lookupFullTypeName(referencingType, internalType.getApexName());
        return type != null ? type : internalType;
    }

    @Override
    public TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> identifiers) {
        List<String> names = names(identifiers);
        // A single name is first tried with the ArgumentType rule, before any scope rule.
        if (names.size() == 1) {
            TypeInfo parameter = TypeNameResolveRules.ArgumentType.INSTANCE.lookup(this, referencingType, names);
            if (parameter != null) {
                return parameter;
            }
        }
        // The scope rules run in the order of SCOPES, and the first non-null result wins.
        for (TypeNameResolveRules.TypeNameResolveRule rule : TypeNameResolveRules.SCOPES) {
            TypeInfo type = rule.lookup(this, referencingType, names);
            if (type != null) {
                return type;
            }
        }
        // No rule matched: the result is unresolved and keeps every name of the reference.
        return unresolved(identifiers);
    }

    @Override
    public TypeInfo lookupFullTypeName(TypeInfo referencingType, String fullName) {
        // Order: types registered here, then the symbol provider, then System.Exception, then the
        // built-in table by Apex name; the result is null when all of them miss.
        TypeInfo type = typesByApexName.get(fullName);
        if (type == null) {
            type = symbolProvider.find(referencingType, fullName);
        }
        // Matching ignores case, so "system.exception" also maps to the built-in Exception.
        return type != null ? type : fullName.equalsIgnoreCase(SYSTEM_EXCEPTION) ? TypeInfos.EXCEPTION
                : TypeInfoTables.TYPES_BY_APEX_NAME.get(fullName);
    }

    @Override
    public TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, String name) {
        return lookupInjectedTypeInfo(referencingType, TypeNameParser.parse(name));
    }

    @Override
    public TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName name) {
        // Injected names are bytecode names: this compilation's types are tried before the
        // built-ins.
        TypeInfo base = typesByBytecodeName.get(name.getName());
        if (base == null) {
            base = TypeInfoTables.TYPES_BY_BYTECODE_NAME.get(name.getName());
        }
        if (base == null) {
            return UnresolvedTypeInfoFactory.create(name.toString());
        }
        if (name.getArguments().isEmpty()) {
            return base;
        }
        List<TypeInfo> arguments = new ArrayList<>();
        // Arguments resolve recursively, each through the same bytecode-name lookup, and then
        // reify checks them.
        for (TypeNameParser.TypeName argument : name.getArguments()) {
            arguments.add(lookupInjectedTypeInfo(referencingType, argument));
        }
        return reify(base, arguments);
    }

    @Override
    public Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo searchedType,
            Identifier name) {
        return VariableResolver.lookup(this, referencingType, context, searchedType, name.value);
    }

    @Override
    public List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context,
            TypeInfo searchedType, List<Identifier> names) {
        return VariableResolver.lookup(this, referencingType, context, searchedType, names);
    }

    @Override
    public VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
            ReferenceType referenceType) {
        return VariableResolver.lookupStatic(this, referencingType, names);
    }

    /**
     * The generic type reified with the arguments; unresolved unless the count fits and every
     * argument resolves.
     */
    private static TypeInfo reify(TypeInfo base, List<TypeInfo> arguments) {
        // The array is built first because both outcomes take the arguments as an array.
        TypeInfo[] array = arguments.toArray(new TypeInfo[0]);
        // Example: a base declared with two type parameters and arguments String, Integer fits;
        // String alone, or any unresolved argument, gives an unresolved type carrying the base and
        // the arguments.
        boolean fits = isGenericDeclaration(base)
                && ((GenericTypeInfo) base).getTypeArguments().size() == arguments.size()
                && arguments.stream().noneMatch(StandardSymbolResolver::isUnresolved);
        return fits ? GenericTypeInfoFactory.create(base, array) : UnresolvedTypeInfoFactory.create(base, array);
    }

    private static boolean isGenericDeclaration(TypeInfo type) {
        // A reified instance such as List<Integer> has an unreified type, and a type with no type
        // parameters is not generic, so both are excluded.
        return type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() == null
                && !((GenericTypeInfo) type).getTypeArguments().isEmpty();
    }

    private static boolean isUnresolved(TypeInfo type) {
        return type.getUnitType() == UnitType.UNRESOLVED;
    }

    private static TypeInfo unresolved(List<Identifier> identifiers) {
        return UnresolvedTypeInfoFactory.create(names(identifiers).toArray(new String[0]));
    }

    private static List<String> names(List<Identifier> identifiers) {
        return identifiers.stream().map(identifier -> identifier.value).collect(Collectors.toList());
    }
}
