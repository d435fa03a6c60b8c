package apex.jorje.semantic.ast.visitor;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.expression.LabelReferences;
import apex.jorje.semantic.ast.expression.Methods;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.resolver.VariableResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What the checks of one type declaration see: the resolver, the caller's query validators, the
 * errors of the source, the declaration whose code is checked and the method being checked.
 */
public class ValidationScope {

    private static final Version SFDC_ONLY_CONSTRUCTORS = Version.V186;

    private final SymbolResolver symbols;
    private final QueryValidators queryValidators;
    private final Errors errors;
    private final Compilation declaration;
    private MethodInfo method;

    public ValidationScope(SymbolResolver symbols, QueryValidators queryValidators, Errors errors,
            Compilation declaration) {
        this.symbols = symbols;
        this.queryValidators = queryValidators;
        this.errors = errors;
        this.declaration = declaration;
    }

    /**
     * The scope of a type declared in the same source.
     */
    public ValidationScope forDeclaration(Compilation declaration) {
        return new ValidationScope(symbols, queryValidators, errors, declaration);
    }

    public SymbolResolver getSymbols() {
        return symbols;
    }

    public AccessEvaluator getAccessEvaluator() {
        return symbols.getAccessEvaluator();
    }

    public QueryValidators getQueryValidators() {
        return queryValidators;
    }

    public Errors getErrors() {
        return errors;
    }

    public Compilation getDeclaration() {
        return declaration;
    }

    public TypeInfo getDefiningType() {
        return declaration.getDefiningType();
    }

    public Version getVersion() {
        return getDefiningType().getCodeUnitDetails().getVersion();
    }

    /**
     * The method, constructor or accessor whose body is checked; null in initializers.
     */
    public MethodInfo getMethod() {
        return method;
    }

    public void setMethod(MethodInfo method) {
        this.method = method;
    }

    public boolean isStatic() {
        return symbols.staticContext().isStatic();
    }

    /**
     * Reports an error at the node, marking it invalid.
     */
    public void error(AstNode node, String label, Object... arguments) {
        errors.markInvalid(node, I18nSupport.getLabel(label, arguments));
    }

    public void error(AstNode node, Loc loc, String label, Object... arguments) {
        errors.markInvalid(node, loc, I18nSupport.getLabel(label, arguments));
    }

    /**
     * The type a declaration or expression names. Each unresolved or invisible part is reported at
     * the reference and marks the node invalid; the type is returned in any case.
     */
    public TypeInfo resolveType(AstNode node, TypeRef ref) {
        return resolveType(node, ref, false);
    }

    /**
     * As resolveType(node, ref); with checkSfdcOnly, as field and local declarations ask, the type
     * itself may not be @SfdcOnly.
     */
    public TypeInfo resolveType(AstNode node, TypeRef ref, boolean checkSfdcOnly) {
        TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), ref);
        if (type.getUnitType() == UnitType.UNRESOLVED && ref instanceof TypeRef.ClassTypeRef && LabelReferences
                .labelNameCount(symbols, getDefiningType(), ((TypeRef.ClassTypeRef) ref).names) > 0) {
            error(node, loc(ref), "type.not.visible", LabelReferences.LABEL);
            return type;
        }
        check(node, loc(ref), type, checkSfdcOnly);
        return type;
    }

    /**
     * Whether code of the defining type may name the type; naming an @SfdcOnly type is allowed.
     */
    public boolean isVisible(TypeInfo type) {
        return Visibility.isTypeVisible(getAccessEvaluator(), getDefiningType(), type, false);
    }

    /**
     * Field and local declarations may not name an @SfdcOnly type itself; other places may.
     */
    private boolean check(AstNode node, Loc loc, TypeInfo type, boolean checkSfdcOnly) {
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            boolean valid = true;
            for (TypeInfo argument : ((GenericTypeInfo) type).getTypeArguments()) {
                valid &= check(node, loc, argument, false);
            }
            if (!valid) {
                return false;
            }
        }
        if (type.getUnitType() == UnitType.UNRESOLVED) {
            error(node, loc, "invalid.unresolved.type", type.getApexName());
            return false;
        } else if (!Visibility.isTypeVisible(getAccessEvaluator(), getDefiningType(),
                type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type, checkSfdcOnly)) {
            error(node, loc, "type.not.visible", type);
            return false;
        }
        return true;
    }

    /**
     * Checks a dotted name read as a type followed by a static field and fields: reports that the
     * qualifier (the names but the last) does not exist when it does not resolve, or that the type
     * is not visible.
     */
    public boolean checkStaticReference(AstNode node, List<Identifier> names, VariableResolver.StaticResult result) {
        if (result.typeNameCount + result.variables.size() < names.size() - 1) {
            error(node, "variable.does.not.exist", names.subList(0, names.size() - 1).stream()
                    .map(name -> name.value).collect(Collectors.joining(".")));
            return false;
        } else if (!Visibility.isQualifierVisible(getAccessEvaluator(), getDefiningType(), result.type)) {
            error(node, "type.not.visible", result.type);
            return false;
        }
        return true;
    }

    /**
     * The bound method, or an error when code of the defining type may not call it: by its access
     * modifier, as @SfdcOnly unless the code is trusted or internal (constructors only from
     * SFDC_ONLY_CONSTRUCTORS on), or for a parameter type it may not name.
     */
    public Result<MethodInfo> checkVisible(Result<MethodInfo> bound) {
        MethodInfo method = bound.get();
        if (method == null) {
            return bound;
        }
        boolean sfdcAccess = getDefiningType().getCodeUnitDetails().isTrusted()
                || getAccessEvaluator().hasInternalSfdc()
                || method.isConstructor() && getVersion().isLessThan(SFDC_ONLY_CONSTRUCTORS);
        if (!Visibility.isMemberVisible(getAccessEvaluator(), getDefiningType(), method, sfdcAccess,
                Visibility.CheckType.SFDC_ONLY)) {
            return Result.error(I18nSupport.getLabel("method.not.visible", Methods.describe(method)));
        }
        for (TypeInfo parameter : method.getParameterTypes()) {
            if (!isVisible(parameter)) {
                return Result.error(I18nSupport.getLabel("method.parameter.type.not.visible", parameter,
                        Methods.describe(method)));
            }
        }
        return bound;
    }

    /**
     * Checks a name a declaration gives; reports it at the name when it may not be used.
     */
    public boolean checkIdentifier(AstNode node, Identifier name, IdentifierValidator.Type kind) {
        String label;
        switch (IdentifierValidator.get().check(getDefiningType(), name.value, kind, true)) {
            case RESERVED_NAME:
                label = "invalid.reserved.name.identifier";
                break;
            case RESERVED_TYPE:
                label = "invalid.reserved.type.identifier";
                break;
            case TOO_LONG:
                label = "identifier.too.long";
                break;
            case INVALID_CHARACTER:
                label = "invalid.character.identifier";
                break;
            default:
                return true;
        }
        error(node, name.loc, label, name.value);
        return false;
    }

    private static Loc loc(TypeRef ref) {
        return ref instanceof TypeRef.ClassTypeRef ? ((TypeRef.ClassTypeRef) ref).names.get(0).loc
                : ((TypeRef.ArrayTypeRef) ref).loc;
    }
}
