package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * value instanceof Type; it is a Boolean.
 */
public class InstanceOfExpression extends Expression {

    private final Expression expression;
    private final TypeRef typeRef;

    public InstanceOfExpression(TypeInfo definingType, Expr.InstanceOfExpr x) {
        super(x.loc, definingType);
        this.expression = Expressions.create(definingType, x.expr);
        this.typeRef = x.type;
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        scope.resolveType(this, typeRef);
        if (validateAll(scope, expression) && isValid()) {
            setType(TypeInfos.BOOLEAN);
        }
    }
}
