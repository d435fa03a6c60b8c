package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * (Type) value.
 */
public class CastExpression extends CreatorExpression {

    public CastExpression(TypeInfo definingType, Expr.CastExpr x) {
        super(definingType, x.loc, x.type, List.of(Expressions.create(definingType, x.expr)));
    }
}
