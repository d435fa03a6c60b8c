package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * super(args): a call of a constructor of the super type.
 */
public class SuperMethodCallExpression extends Expression {

    private final List<Expression> arguments;

    public SuperMethodCallExpression(TypeInfo definingType, Expr.SuperMethodCallExpr x) {
        super(x.loc, definingType);
        this.arguments = Expressions.create(definingType, x.args);
    }

    @Override
    public List<Expression> getChildren() {
        return arguments;
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo superType = getDefiningType().parents().superType();
        if (superType == null) {
            scope.error(this, "no.super.type", getDefiningType());
        } else if (validateAll(scope, arguments)) {
            Methods.bindConstructor(scope, this, superType, arguments);
            setType(TypeInfos.VOID);
        }
    }
}
