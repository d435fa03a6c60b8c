package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.stream.Collectors;

/**
 * new Type(name = value, ...), for SObjects and components.
 */
public class NewNameValueObjectExpression extends CreatorExpression {

    public NewNameValueObjectExpression(TypeInfo definingType, Loc loc, Creator.NameValueCreator x) {
        super(definingType, loc, x.type, x.args.stream()
                .map(parameter -> Expressions.create(definingType, parameter.value)).collect(Collectors.toList()));
    }
}
