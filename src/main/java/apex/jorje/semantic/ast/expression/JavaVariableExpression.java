package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * java:class.FIELD, a static field of a Java class; trusted code only.
 */
public class JavaVariableExpression extends Expression {

    private final List<Identifier> names;

    public JavaVariableExpression(TypeInfo definingType, Expr.JavaVariableExpr x) {
        super(x.loc, definingType);
        this.names = x.names;
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!getDefiningType().getCodeUnitDetails().isTrusted()) {
            scope.error(this, "illegal.java.expression");
        } else {
            setType(TypeInfos.OBJECT);
        }
    }
}
