package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Creator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * new Type(args). The arguments bind to a constructor of a type compiled from source.
 */
public class NewObjectExpression extends CreatorExpression {

    public NewObjectExpression(TypeInfo definingType, Loc loc, Creator.ClassCreator x) {
        super(definingType, loc, x.type, Expressions.create(definingType, x.args));
    }

    @Override
    public void validate(ValidationScope scope) {
        super.validate(scope);
        if (isValid() && getType().getCodeUnitDetails().getSource() != null) {
            Methods.bindConstructor(scope, this, getType(), getChildren());
        }
    }
}
