/*
 * Types a binary arithmetic, shift or bitwise expression once both operands validate. The operator
 * picks one of three branches: bitwise operators accept two Booleans or two integral numbers,
 * shifts accept integral numbers only, and the rest try void, String concatenation, date and time
 * amounts, then numeric widening, in that order. The scope's version decides two rules through
 * STRICT_OPERANDS. Each failing case reports one error and sets no type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.BinaryOp;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

/**
 * An arithmetic, shift or bitwise operation. + with a String concatenates; numbers widen to the
 * wider operand; Date, Time and Datetime take + and - of an amount.
 */
public class BinaryExpression extends Expression {

    /**
     * The order is the widening order wider relies on: a larger index is the wider type.
     */
    static final List<TypeInfo> NUMBERS =
            List.of(TypeInfos.INTEGER, TypeInfos.LONG, TypeInfos.DECIMAL, TypeInfos.DOUBLE);
    /**
     * Integer and Long, the first two entries of NUMBERS; as a subList view it keeps their order.
     */
    private static final List<TypeInfo> INTEGRALS = NUMBERS.subList(0, 2);

    /**
     * The amounts each date or time type takes, and the label of a wrong one.
     */
    private static final Map<TypeInfo, List<TypeInfo>> AMOUNTS = ImmutableMap.of(
            TypeInfos.DATE, INTEGRALS, TypeInfos.TIME, INTEGRALS, TypeInfos.DATETIME, NUMBERS);
    private static final Map<TypeInfo, String> AMOUNT_LABELS = ImmutableMap.of(
            TypeInfos.DATE, "invalid.date.operand.expression", TypeInfos.TIME, "invalid.time.operand.expression",
            TypeInfos.DATETIME, "invalid.datetime.operand.expression");

    /**
     * From this version on, void operands are rejected and a shift has the type of its left operand
     * (before, the wider of both).
     */
    private static final Version STRICT_OPERANDS = Version.V154;

    private final Expression left;
    private final BinaryOp op;
    private final Expression right;

    public BinaryExpression(TypeInfo definingType, Expr.BinaryExpr x) {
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
        boolean strict = scope.getVersion().isGreaterThanOrEqual(STRICT_OPERANDS);
        switch (op) {
            case AND:
            case OR:
            case XOR:
                if (l == TypeInfos.BOOLEAN && r == TypeInfos.BOOLEAN) {
                    setType(TypeInfos.BOOLEAN);
                } else if (INTEGRALS.contains(l) && INTEGRALS.contains(r)) {
                    setType(wider(l, r));
                } else {
                    scope.error(this, "invalid.bitwise.operator.arguments", op.symbol);
                }
                break;
            case LEFT_SHIFT:
            case RIGHT_SHIFT:
            case UNSIGNED_RIGHT_SHIFT:
                if (INTEGRALS.contains(l) && INTEGRALS.contains(r)) {
                    // Example: Integer << Long is Long before the strict version, by wider, and
                    // Integer from it on, the left operand's type.
                    setType(strict ? l : wider(l, r));
                } else {
                    scope.error(this, "invalid.shift.operator.arguments", op.symbol);
                }
                break;
            default:
                // The void check comes first, so from the strict version on void + String is
                // rejected rather than typed String.
                if (strict && (l == TypeInfos.VOID || r == TypeInfos.VOID)) {
                    scope.error(this, "invalid.void.arithmetic.expression");
                } else if (op == BinaryOp.ADDITION && (l == TypeInfos.STRING || r == TypeInfos.STRING)) {
                    setType(TypeInfos.STRING);
                } else if (AMOUNTS.containsKey(l) && (op == BinaryOp.ADDITION || op == BinaryOp.SUBTRACTION)) {
                    if (AMOUNTS.get(l).contains(r)) {
                        setType(l);
                    } else {
                        scope.error(this, AMOUNT_LABELS.get(l));
                    }
                } else if (NUMBERS.contains(l) && NUMBERS.contains(r)) {
                    setType(wider(l, r));
                } else {
                    scope.error(this, "invalid.numeric.arguments.expression");
                }
        }
    }

    private static TypeInfo wider(TypeInfo l, TypeInfo r) {
        // Example: Integer and Decimal have indexes 0 and 2, so the result is Decimal. Each caller
        // passes only types found in NUMBERS, so indexOf never gives -1 here.
        return NUMBERS.get(Math.max(NUMBERS.indexOf(l), NUMBERS.indexOf(r)));
    }
}
