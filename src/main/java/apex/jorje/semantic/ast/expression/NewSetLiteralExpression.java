package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * new Set&lt;T&gt;{values}.
 */
public class NewSetLiteralExpression extends CreatorExpression {

    public NewSetLiteralExpression(TypeInfo definingType, Loc loc, Creator.CollectionLiteralCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.values));
    }
}
