/*
 * Validates list[index]: both operands are validated first, then the indexed operand must have a
 * list type and the index must be assignable to Integer. When both hold, the node takes the list's
 * element type; otherwise one error is reported and getType stays null.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * list[index], an element of a list; the index is an Integer.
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
        // validateAll validates both operands even when the first fails, and marks this node
        // invalid; returning here avoids a second error about null types.
        if (!validateAll(scope, array, index)) {
            return;
        }
        TypeInfo type = array.getType();
        if (!CollectionTypeInfoUtil.isList(type)) {
            scope.error(this, "invalid.list.type", type);
        } else if (!ConversionUtil.isAssignable(index.getType(), TypeInfos.INTEGER)) {
            scope.error(this, "invalid.list.index.type", TypeInfos.INTEGER, index.getType());
        } else {
            setType(CollectionTypeInfoUtil.getElementType(type));
        }
    }
}
