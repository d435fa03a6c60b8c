/*
 * Validates a read of a Java static field. The class comes from
 * JavaMethodCallExpression.lookupClass, which has already reported the problem whenever it returns
 * null. The last name is looked up as a field of that class. The node takes the field's generic
 * type, converted as a return type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * java:class.FIELD, a public static field of a Java class; trusted code only.
 */
public class JavaVariableExpression extends Expression {

    private final List<Identifier> names;

    public JavaVariableExpression(TypeInfo definingType, Expr.JavaVariableExpr x) {
        super(x.loc, definingType);
        this.names = x.names;
    }

    @Override
    public void validate(ValidationScope scope) {
        Class<?> javaClass = JavaMethodCallExpression.lookupClass(scope, this, names);
        if (javaClass == null) {
            return;
        }
        String name = names.get(names.size() - 1).value;
        Field field = field(javaClass, name);
        if (field == null) {
            scope.error(this, "invalid.java.expression.field.not.found", name, javaClass.getName());
        } else {
            // The generic type keeps type arguments, such as those of a parameterized collection
            // field, for the conversion.
            setType(new JavaTypeInfoUtil().fromJavaType(field.getGenericType(), JavaTypeInfoUtil.TypeUsage.AS_RETURN));
        }
    }

    private static Field field(Class<?> javaClass, String name) {
        try {
            // Class.getField finds only public fields, inherited ones included. An instance field
            // is treated the same as a missing one and yields null.
            Field field = javaClass.getField(name);
            return Modifier.isStatic(field.getModifiers()) ? field : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
