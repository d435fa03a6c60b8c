package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * new List&lt;T&gt;{values} or new T[]{values}.
 */
public class NewListLiteralExpression extends CreatorExpression {

    public NewListLiteralExpression(TypeInfo definingType, Loc loc, TypeRef typeRef, List<Expr> values) {
        super(definingType, loc, typeRef, Expressions.create(definingType, values));
    }
}
