package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * new Set&lt;T&gt;(args).
 */
public class NewSetInitExpression extends CreatorExpression {

    public NewSetInitExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }
}
