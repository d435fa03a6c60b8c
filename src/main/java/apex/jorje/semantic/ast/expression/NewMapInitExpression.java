package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * new Map&lt;K, V&gt;(args).
 */
public class NewMapInitExpression extends CreatorExpression {

    public NewMapInitExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }
}
