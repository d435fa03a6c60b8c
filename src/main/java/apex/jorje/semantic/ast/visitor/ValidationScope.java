package apex.jorje.semantic.ast.visitor;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.expression.LabelReferences;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

/**
 * What the checks of one type declaration see: the resolver, the caller's query validators, the
 * errors of the source, the declaration whose code is checked and the method being checked.
 */
public class ValidationScope {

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
        TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), ref);
        if (type.getUnitType() == UnitType.UNRESOLVED && ref instanceof TypeRef.ClassTypeRef && LabelReferences
                .labelNameCount(symbols, getDefiningType(), ((TypeRef.ClassTypeRef) ref).names) > 0) {
            error(node, loc(ref), "type.not.visible", LabelReferences.LABEL);
            return type;
        }
        check(node, loc(ref), type);
        return type;
    }

    /**
     * Whether code of the defining type may name the type; naming an @SfdcOnly type is allowed.
     */
    public boolean isVisible(TypeInfo type) {
        return Visibility.isTypeVisible(getAccessEvaluator(), getDefiningType(), type, false);
    }

    private boolean check(AstNode node, Loc loc, TypeInfo type) {
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            boolean valid = true;
            for (TypeInfo argument : ((GenericTypeInfo) type).getTypeArguments()) {
                valid &= check(node, loc, argument);
            }
            if (!valid) {
                return false;
            }
        }
        if (type.getUnitType() == UnitType.UNRESOLVED) {
            error(node, loc, "invalid.unresolved.type", type.getApexName());
            return false;
        } else if (!isVisible(type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type)) {
            error(node, loc, "type.not.visible", type);
            return false;
        }
        return true;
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
