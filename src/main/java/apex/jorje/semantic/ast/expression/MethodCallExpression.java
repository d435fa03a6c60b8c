package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.variable.SObjectFieldInfo;
import apex.jorje.semantic.symbol.member.variable.SObjectListPeelInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo.CustomSettingType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * A call: name(args), qualified by a target expression, a variable or a type. An unqualified name
 * is looked up in the defining type, then among the static methods of the types enclosing it (any
 * method of an anonymous block). addError on a value that is not an SObject is the addError of
 * the SObject field the value was read from.
 */
public class MethodCallExpression extends Expression {

    /**
     * From this version on, super cannot call an abstract method.
     */
    private static final Version ABSTRACT_SUPER_CALLS = Version.V174;

    private static final Set<String> CUSTOM_SETTING_METHODS =
            ImmutableSet.of("getall", "getinstance", "getvalues", "getorgdefaults");
    /**
     * Methods of every List and Map that apply only to SObject elements or values.
     */
    private static final Set<String> SOBJECT_COLLECTION_METHODS = ImmutableSet.of("deepclone", "getsobjecttype");

    private final Expression qualifier;
    private final Identifier name;
    private final List<Expression> arguments;
    private MethodInfo method;

    public MethodCallExpression(TypeInfo definingType, Expr.MethodCallExpr x) {
        super(x.loc, definingType);
        List<Identifier> qualifierNames = x.names.subList(0, x.names.size() - 1);
        Optional<Expression> target = x.target.map(expr -> Expressions.create(definingType, expr));
        this.qualifier = qualifierNames.isEmpty() ? target.orElse(null)
                : new VariableExpression(definingType, x.loc, target, qualifierNames, !target.isPresent());
        this.name = x.names.get(x.names.size() - 1);
        this.arguments = Expressions.create(definingType, x.args);
    }

    /**
     * The method the call binds to; null until it is validated, or when it binds to none.
     */
    public MethodInfo getMethod() {
        return method;
    }

    @Override
    public List<Expression> getChildren() {
        return qualifier == null ? arguments
                : ImmutableList.<Expression>builder().add(qualifier).addAll(arguments).build();
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, getChildren())) {
            return;
        }
        String lowerName = name.value.toLowerCase(Locale.ROOT);
        List<TypeInfo> types = arguments.stream().map(Expression::getType).collect(ImmutableList.toImmutableList());
        TypeInfo type = qualifier == null ? getDefiningType() : qualifier.getType();
        TypeInfo typeReference = qualifier instanceof VariableExpression
                ? ((VariableExpression) qualifier).getTypeReference() : null;
        if (typeReference instanceof SObjectTypeInfo && CUSTOM_SETTING_METHODS.contains(lowerName)
                && !checkCustomSetting(scope, (SObjectTypeInfo) typeReference, lowerName)) {
            return;
        }
        String fieldError = null;
        if (qualifier != null && typeReference == null && lowerName.equals("adderror")
                && !ConversionUtil.isAssignable(type, TypeInfos.SOBJECT)) {
            fieldError = fieldAddError(qualifier);
            type = TypeInfos.SOBJECT;
        }
        boolean isStatic = qualifier == null ? scope.isStatic() : typeReference != null;
        MethodLookupMode mode = isStatic ? MethodLookupMode.STATIC : MethodLookupMode.INSTANCE;
        Result<MethodInfo> result = find(scope, type, types, mode);
        List<TypeInfo> rows = SoqlExpression.rowTypes(arguments);
        if (result.absent() && !rows.equals(types)) {
            result = find(scope, type, rows, mode);
        }
        if (result.hasError()) {
            scope.getErrors().markInvalid(this, result.getError());
            return;
        } else if (result.absent()) {
            scope.error(this, "invalid.method.not.found", Methods.describeCall(name.value, types), type);
            return;
        }
        MethodInfo method = result.get();
        if (isStatic && !isStatic(method)) {
            scope.error(this, "invalid.non.static.method.context", Methods.describe(method));
        } else if (qualifier != null && !isStatic && isStatic(method)) {
            scope.error(this, "invalid.static.method.context", Methods.describe(method));
        } else if (qualifier == null && getOptions().isConstructorCallArgument && !isStatic(method)) {
            scope.error(this, "illegal.instance.method.reference.in.constructor", Methods.describe(method));
        } else if (qualifier instanceof SuperVariableExpression && method.getModifiers().has(ModifierTypeInfos.ABSTRACT)
                && scope.getVersion().isGreaterThanOrEqual(ABSTRACT_SUPER_CALLS)) {
            scope.error(this, "invalid.abstract.method.call", Methods.describe(method));
        } else if (fieldError != null) {
            scope.error(this, fieldError);
        } else if (SOBJECT_COLLECTION_METHODS.contains(lowerName)
                && (CollectionTypeInfoUtil.isList(type) || CollectionTypeInfoUtil.isMap(type))
                && !isSObject(CollectionTypeInfoUtil.getElementType(type))) {
            scope.error(this, CollectionTypeInfoUtil.isList(type) ? "method.invalid.sobject.list"
                    : "method.invalid.sobject.map", type);
        } else if (checkVisible(scope, method) && ModifierRules.checkApiVersion(scope, this, method)) {
            this.method = method;
            setType(method.getReturnType());
        }
    }

    /**
     * The method for these argument types in the type, or else in the types enclosing it.
     */
    private Result<MethodInfo> find(ValidationScope scope, TypeInfo type, List<TypeInfo> types, MethodLookupMode mode) {
        Result<MethodInfo> result = Methods.find(scope, type, name.value, types, mode);
        for (TypeInfo t = type.getEnclosingType(); qualifier == null && result.absent() && t != null;
                t = t.getEnclosingType()) {
            boolean anonymous = t.getUnitType() == UnitType.ANONYMOUS;
            result = Methods.find(scope, t, name.value, types, anonymous ? mode : MethodLookupMode.STATIC);
            if (!anonymous && result.isPresent() && !isStatic(result.get())) {
                result = Result.none();
            }
        }
        return result;
    }

    /**
     * Custom setting methods are called on custom settings only, getAll on list ones, and from
     * another namespace only when the caller lets the calling type see the setting.
     */
    private boolean checkCustomSetting(ValidationScope scope, SObjectTypeInfo type, String lowerName) {
        if (type.getCustomSettingType() == CustomSettingType.NONE) {
            scope.error(this, "invalid.custom.settings");
        } else if (lowerName.equals("getall") && type.getCustomSettingType() != CustomSettingType.LIST) {
            scope.error(this, "method.only.list.custom.settings", type);
        } else if (!Objects.equals(type.getNamespace(), getDefiningType().getNamespace())
                && !scope.getAccessEvaluator().isSetupEntityVisibleToType(type,
                        Visibility.topLevel(getDefiningType()).getApexName())) {
            scope.error(this, "custom.settings.namespace.not.visible", type);
        }
        return isValid();
    }

    /**
     * The label of why addError cannot be called on the value, or null when it is a scalar field
     * of an SObject read from a variable.
     */
    private static String fieldAddError(Expression value) {
        Variable variable = value instanceof VariableExpression ? ((VariableExpression) value).getVariable() : null;
        if (variable instanceof SObjectListPeelInfo) {
            return "method.invalid.add.error.not.sobject.scalar.field";
        } else if (!(variable instanceof SObjectFieldInfo)) {
            return "method.invalid.add.error.not.sobject.field";
        }
        return BooleanExpression.SCALARS.contains(variable.getType()) ? null
                : "method.invalid.add.error.not.sobject.scalar.field";
    }

    /**
     * The return type of a method declared in code must be visible to the caller; a hidden type
     * may be returned.
     */
    private boolean checkVisible(ValidationScope scope, MethodInfo method) {
        if (method.getGenerated().isUserDefined && method.getReturnType() != TypeInfos.VOID
                && !Visibility.isQualifierVisible(scope.getAccessEvaluator(), getDefiningType(), method.getReturnType())) {
            scope.error(this, "method.return.type.not.visible", method.getReturnType(), Methods.describe(method));
            return false;
        }
        return true;
    }

    private static boolean isStatic(MethodInfo method) {
        return method.getModifiers().has(ModifierTypeInfos.STATIC);
    }

    private static boolean isSObject(TypeInfo type) {
        return ConversionUtil.isAssignable(type, TypeInfos.SOBJECT);
    }
}
