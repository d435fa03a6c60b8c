/*
 * Builds and checks a map literal. The constructor flattens each key-value pair into the child
 * list as key then value, so even indices hold keys and odd indices hold values. validate resolves
 * the Map type with two type arguments and checks every child against the key or value type chosen
 * by its index. It sets the map type only if the expression is still valid afterwards.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;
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

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = CollectionExpressionUtils.resolve(scope, this, typeRef, "Map", 2, null);
        // resolve runs before the children are validated, so a bad type reference is reported even
        // when a child fails; either failure stops here.
        if (!validateAll(scope, getChildren()) || type == null) {
            return;
        }
        List<TypeInfo> expected = List.of(CollectionExpressionUtils.key(type),
                CollectionTypeInfoUtil.getElementType(type));
        for (int i = 0; i < getChildren().size(); i++) {
            TypeInfo actual = getChildren().get(i).getType();
            // Index parity picks the expected type: for {a => 1, b => 2} the children are a, 1, b,
            // 2, so index 2 (b) is checked against the key type and index 3 (2) against the value
            // type.
            if (!ConversionUtil.isAssignable(actual, expected.get(i % 2))) {
                scope.error(this, i % 2 == 0 ? "invalid.initial.key.type" : "invalid.initial.value.type", actual,
                        expected.get(i % 2));
            }
        }
        // A reported mismatch can leave the type unset, so later code sees no type for the
        // literal.
        if (isValid()) {
            setType(type);
        }
    }
}
