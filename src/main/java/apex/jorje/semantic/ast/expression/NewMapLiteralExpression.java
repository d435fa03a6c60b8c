package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * new Map&lt;K, V&gt;{key =&gt; value, ...}. The children are the keys and values, alternately.
 */
public class NewMapLiteralExpression extends CreatorExpression {

    public NewMapLiteralExpression(TypeInfo definingType, Loc loc, Creator.MapLiteralCreator x) {
        super(definingType, loc, x.type, x.pairs.stream()
                .flatMap(pair -> Stream.of(pair.key, pair.value))
                .map(expr -> Expressions.create(definingType, expr)).collect(Collectors.toList()));
    }
}
