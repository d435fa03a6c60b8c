package apex.jorje.semantic.ast.expression;

import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Binds calls to methods and constructors, and prints methods as messages show them.
 */
public final class Methods {

    private static final String CONSTRUCTOR = "<init>";

    private Methods() {
    }

    /**
     * The method of the type, its super types or its interfaces that the arguments bind to.
     */
    public static Result<MethodInfo> find(ValidationScope scope, TypeInfo type, String name, List<TypeInfo> arguments,
            MethodLookupMode mode) {
        Signature signature = new Signature(name, TypeInfos.VOID, arguments);
        for (TypeInfo t = type; t != null; t = t.parents().superType()) {
            Result<MethodInfo> result = t.methods().getApproximate(scope.getVersion(), signature, mode);
            if (!result.absent()) {
                return scope.checkVisible(result);
            }
        }
        for (TypeInfo t : type.parents().allInterfaces()) {
            Result<MethodInfo> result = t.methods().getApproximate(scope.getVersion(), signature, mode);
            if (!result.absent()) {
                return scope.checkVisible(result);
            }
        }
        return Result.none();
    }

    /**
     * The constructor of the type itself that the arguments bind to.
     */
    public static Result<MethodInfo> findConstructor(ValidationScope scope, TypeInfo type, List<TypeInfo> arguments) {
        return scope.checkVisible(type.methods().getApproximate(scope.getVersion(),
                new Signature(CONSTRUCTOR, TypeInfos.VOID, arguments), MethodLookupMode.INSTANCE));
    }

    /**
     * The constructor the validated arguments bind to, or null after reporting that none does.
     */
    public static MethodInfo bindConstructor(ValidationScope scope, Expression node, TypeInfo type,
            List<Expression> arguments) {
        List<TypeInfo> types = arguments.stream().map(Expression::getType).collect(ImmutableList.toImmutableList());
        Result<MethodInfo> result = findConstructor(scope, type, types);
        List<TypeInfo> rows = SoqlExpression.rowTypes(arguments);
        if (result.absent() && !rows.equals(types)) {
            result = findConstructor(scope, type, rows);
        }
        if (result.hasError()) {
            scope.getErrors().markInvalid(node, result.getError());
        } else if (result.absent()) {
            scope.error(node, "unknown.constructor", type,
                    new Signature(CONSTRUCTOR, TypeInfos.VOID, types).getSignatureParameters());
        }
        return result.get();
    }

    /**
     * "ReturnType DefiningType.name(ParameterTypes)".
     */
    public static String describe(MethodInfo method) {
        return method.getReturnType() + " " + method.getDefiningType() + "." + method.getName() + "("
                + method.getSignature().getSignatureParameters() + ")";
    }

    /**
     * "void name(ArgumentTypes)", as a call that binds to nothing is reported.
     */
    public static String describeCall(String name, List<TypeInfo> arguments) {
        return new Signature(name, TypeInfos.VOID, arguments).toString();
    }
}
