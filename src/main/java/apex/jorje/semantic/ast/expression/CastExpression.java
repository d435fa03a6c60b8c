package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import apex.jorje.semantic.symbol.type.common.SObjectTypeInfoUtil;

import java.util.List;

/**
 * (Type) value. A value converts up or down its type's hierarchy, between numbers, between Date and
 * Datetime, to or from an interface, and from a list of SObjects to its one row; a page component
 * does not convert.
 */
public class CastExpression extends CreatorExpression {

    public CastExpression(TypeInfo definingType, Expr.CastExpr x) {
        super(definingType, x.loc, x.type, List.of(Expressions.create(definingType, x.expr)));
    }

    @Override
    public void validate(ValidationScope scope) {
        super.validate(scope);
        TypeInfo to = getType();
        if (to == null) {
            return;
        }
        TypeInfo from = getChildren().get(0).getType();
        if (from instanceof VfComponentTypeInfo) {
            scope.error(this, "invalid.cast.type", from);
        } else if (!isCastable(from, to)) {
            scope.error(this, "incompatible.cast.types", from, to);
        }
    }

    private static boolean isCastable(TypeInfo from, TypeInfo to) {
        return ConversionUtil.isAssignable(from, to) || ConversionUtil.isAssignable(to, from)
                || from.getUnitType() == UnitType.INTERFACE || to.getUnitType() == UnitType.INTERFACE
                || from == TypeInfos.DATE && to == TypeInfos.DATETIME
                || from == TypeInfos.DATETIME && to == TypeInfos.DATE
                || SObjectTypeInfoUtil.isConcreteSObjectList(from) && to instanceof SObjectTypeInfo;
    }
}
