package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * new List&lt;T&gt;(args) or new T[size].
 */
public class NewListInitExpression extends CreatorExpression {

    public NewListInitExpression(TypeInfo definingType, Loc loc, TypeRef typeRef, List<Expression> arguments) {
        super(definingType, loc, typeRef, arguments);
    }
}
