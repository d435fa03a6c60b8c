package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * this(args): a call of another constructor of the defining type.
 */
public class ThisMethodCallExpression extends Expression {

    private final List<Expression> arguments;

    public ThisMethodCallExpression(TypeInfo definingType, Expr.ThisMethodCallExpr x) {
        super(x.loc, definingType);
        this.arguments = Expressions.create(definingType, x.args);
    }

    @Override
    public List<Expression> getChildren() {
        return arguments;
    }

    @Override
    public void validate(ValidationScope scope) {
        if (validateAll(scope, arguments)) {
            Methods.bindConstructor(scope, this, getDefiningType(), arguments);
            setType(TypeInfos.VOID);
        }
    }
}
