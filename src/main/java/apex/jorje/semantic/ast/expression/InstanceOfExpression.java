/*
 * Validates an instanceof test and types it as Boolean. The target type is resolved from the type
 * reference and the tested expression is validated. The test is then rejected when the operand's
 * type alone already decides the answer. The node gets the Boolean type only if no error has been
 * recorded on it by the end.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * value instanceof Type; it is a Boolean. A test whose answer the types already give is an error:
 * always true when the value converts to the type, always false when neither converts to the
 * other, unless one is an interface.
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
        // The target is resolved before the operand is validated, so any error that resolution
        // records on this node is caught by the isValid check below.
        TypeInfo target = scope.resolveType(this, typeRef);
        if (!validateAll(scope, expression) || !isValid()) {
            return;
        }
        TypeInfo type = expression.getType();
        if (type instanceof VfComponentTypeInfo) {
            scope.error(this, "invalid.instanceof.invalid.type", type);
        } else if (type != InternalTypeInfos.NULL && !TypeInfoEquivalence.isEquivalent(type, target)) {
            // A nonnegative distance from the operand type to the target means the value converts,
            // so the test could only ever be true.
            if (ConversionUtil.distance(type, target) >= 0) {
                scope.error(this, "invalid.instanceof.always.true", type, target);
            } else if (ConversionUtil.distance(target, type) < 0 && type.getUnitType() != UnitType.INTERFACE
                    && target.getUnitType() != UnitType.INTERFACE) {
                // This is reached only when neither type converts to the other and neither is an
                // interface. An interface on either side lets the test through without an error.
                scope.error(this, "invalid.instanceof.always.false", type, target);
            }
        }
        // Any error recorded by the checks above leaves the node without a type.
        if (isValid()) {
            setType(TypeInfos.BOOLEAN);
        }
    }
}
