/*
 * Validates a call to a static Java method. lookupClass first resolves the class from every name
 * but the last, and the arguments are validated. The last name and the argument types are then
 * looked up in a Java type built from that class, in STATIC mode. The node takes the method's
 * return type only when the lookup gives no error, finds a method, and that method carries the
 * static modifier. lookupClass is also used by JavaVariableExpression.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Collectors;

/**
 * java:class.method(args), a static method of a Java class; trusted code only. The class name is
 * everything before the last dot.
 */
public class JavaMethodCallExpression extends Expression {

    private final List<Identifier> names;
    private final List<Expression> arguments;

    public JavaMethodCallExpression(TypeInfo definingType, Expr.JavaMethodCallExpr x) {
        super(x.loc, definingType);
        this.names = x.names;
        this.arguments = Expressions.create(definingType, x.args);
    }

    @Override
    public List<Expression> getChildren() {
        return arguments;
    }

    @Override
    public void validate(ValidationScope scope) {
        Class<?> javaClass = lookupClass(scope, this, names);
        // Because || short-circuits, the arguments are validated only once a class has been found.
        // An untrusted caller is reported before any argument errors.
        if (javaClass == null || !validateAll(scope, arguments)) {
            return;
        }
        // The last name is the method. For example, the names a, b, c give class a.b and method c.
        String name = names.get(names.size() - 1).value;
        List<TypeInfo> types = arguments.stream().map(Expression::getType).collect(ImmutableList.toImmutableList());
        Result<MethodInfo> result = Methods.find(scope, JavaTypeInfo.builder().setClass(javaClass).build(), name,
                types, MethodLookupMode.STATIC);
        if (result.hasError()) {
            // An error result, such as one from the visibility check in Methods.find, marks the
            // node invalid with that error instead of reporting a new one.
            scope.getErrors().markInvalid(this, result.getError());
        } else if (result.absent()) {
            scope.error(this, "invalid.java.expression.method.not.found", Methods.describeCall(name, types),
                    javaClass.getName());
        } else if (!result.get().getModifiers().has(ModifierTypeInfos.STATIC)) {
            scope.error(this, "invalid.java.expression.method.not.static", name, javaClass.getName());
        } else {
            setType(result.get().getReturnType());
        }
    }

    /**
     * The Java class the names start with, all but the last; null after reporting that the code
     * is not trusted, that there is no class part or that no such class exists.
     */
    static Class<?> lookupClass(ValidationScope scope, Expression node, List<Identifier> names) {
        if (!node.getDefiningType().getCodeUnitDetails().isTrusted()) {
            scope.error(node, "illegal.java.expression");
            return null;
        } else if (names.size() < 2) {
            scope.error(node, "invalid.java.expression");
            return null;
        }
        // The size check above guarantees at least one class name here. For example, the names a,
        // b, c give the class name a.b.
        String className = names.subList(0, names.size() - 1).stream().map(id -> id.value)
                .collect(Collectors.joining("."));
        Class<?> javaClass = new JavaTypeInfoUtil().lookupClass(className);
        // A null from JavaTypeInfoUtil.lookupClass is taken to mean no such class exists. The null
        // is still returned, so callers stop after this report.
        if (javaClass == null) {
            scope.error(node, "invalid.java.expression.class.not.found", className);
        }
        return javaClass;
    }
}
