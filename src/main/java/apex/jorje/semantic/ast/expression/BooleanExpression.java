/*
 * Checks the operand types of comparison, equality and logical operators once both operands
 * validate, and gives an error-free expression the Boolean type. && and || need two Booleans;
 * ordering comparisons need two numbers, two text values, or the same scalar type other than
 * Boolean; equality needs one side assignable to the other, and exact equality also rejects scalar
 * operands.
 */
package apex.jorje.semantic.ast.expression;

import static apex.jorje.semantic.ast.expression.BinaryExpression.NUMBERS;

import apex.jorje.data.ast.BooleanOp;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Set;

/**
 * A comparison, equality or logical operation; it is a Boolean. Values compare when one converts
 * to the other; exact equality (===, !==) compares references, so not values of scalar types.
 */
public class BooleanExpression extends Expression {

    /**
     * The built-in types whose values are compared by value.
     */
    static final Set<TypeInfo> SCALARS = ImmutableSet.of(TypeInfos.BOOLEAN, TypeInfos.INTEGER, TypeInfos.LONG,
            TypeInfos.DECIMAL, TypeInfos.DOUBLE, TypeInfos.STRING, TypeInfos.ID, TypeInfos.BLOB, TypeInfos.DATE,
            TypeInfos.DATETIME, TypeInfos.TIME);
    /**
     * String and ID order against each other, so either may stand on each side of <.
     */
    private static final Set<TypeInfo> TEXT = ImmutableSet.of(TypeInfos.STRING, TypeInfos.ID);

    private final Expression left;
    private final BooleanOp op;
    private final Expression right;

    public BooleanExpression(TypeInfo definingType, Expr.BooleanExpr x) {
        super(x.loc, definingType);
        this.left = Expressions.create(definingType, x.left);
        this.op = x.op;
        this.right = Expressions.create(definingType, x.right);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(left, right);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!validateAll(scope, left, right)) {
            return;
        }
        TypeInfo l = left.getType();
        TypeInfo r = right.getType();
        switch (op) {
            case AND:
            case OR:
                if (l != TypeInfos.BOOLEAN || r != TypeInfos.BOOLEAN) {
                    scope.error(this, "invalid.logical.type", TypeInfos.BOOLEAN);
                }
                break;
            case LESS_THAN:
            case GREATER_THAN:
            case LESS_THAN_EQUAL:
            case GREATER_THAN_EQUAL:
                // Booleans are caught first for their own label; the same-scalar rule below would
                // otherwise accept them.
                if (l == TypeInfos.BOOLEAN && r == TypeInfos.BOOLEAN) {
                    scope.error(this, "invalid.inequality.type", TypeInfos.BOOLEAN);
                } else if (!(NUMBERS.contains(l) && NUMBERS.contains(r) || TEXT.contains(l) && TEXT.contains(r)
                        || l == r && SCALARS.contains(l))) {
                    scope.error(this, "invalid.comparison.types", l, r);
                }
                break;
            default:
                if (!ConversionUtil.isAssignable(l, r) && !ConversionUtil.isAssignable(r, l)) {
                    scope.error(this, "invalid.comparison.types", l, r);
                } else if ((op == BooleanOp.TRIPLE_EQUAL || op == BooleanOp.NOT_TRIPLE_EQUAL)
                        && (SCALARS.contains(l) || SCALARS.contains(r))) {
                    // The type named is the right operand when the left is not scalar or the right
                    // is a wider number, else the left; for Integer against Long, Long is named,
                    // as its index 1 exceeds 0.
                    scope.error(this, "invalid.exact.equality.type",
                            !SCALARS.contains(l) || NUMBERS.indexOf(r) > NUMBERS.indexOf(l) ? r : l);
                }
        }
        // The branches above only report errors and set no type; this one check types the node
        // when none of them left it invalid.
        if (isValid()) {
            setType(TypeInfos.BOOLEAN);
        }
    }
}
