package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * list[index], an element of a list.
 */
public class ArrayLoadExpression extends Expression {

    private final Expression array;
    private final Expression index;

    public ArrayLoadExpression(TypeInfo definingType, Expr.ArrayExpr x) {
        super(x.loc, definingType);
        this.array = Expressions.create(definingType, x.expr);
        this.index = Expressions.create(definingType, x.index);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(array, index);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, array, index)) {
            return;
        }
        TypeInfo type = array.getType();
        if (type instanceof GenericTypeInfo && TypeInfoEquivalence.isEquivalent(
                ((GenericTypeInfo) type).getBaseType(), TypeInfos.LIST)) {
            setType(((GenericTypeInfo) type).getTypeArguments().get(0));
        } else {
            scope.error(this, "invalid.list.type", type);
        }
    }
}
