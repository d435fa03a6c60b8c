package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * java:class.method(args), a static method of a Java class; trusted code only.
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
        if (!getDefiningType().getCodeUnitDetails().isTrusted()) {
            scope.error(this, "illegal.java.expression");
        } else if (validateAll(scope, arguments)) {
            setType(TypeInfos.OBJECT);
        }
    }
}
