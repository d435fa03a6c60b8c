package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * super: the instance of the defining type seen as its super class.
 */
public class SuperVariableExpression extends Expression {

    public SuperVariableExpression(TypeInfo definingType, Expr.SuperExpr x) {
        super(x.loc, definingType);
    }

    /**
     * The class the type extends; null when it extends none but Object.
     */
    static TypeInfo getSuperType(TypeInfo type) {
        TypeInfo superType = type.parents().superType();
        return superType == TypeInfos.OBJECT ? null : superType;
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo superType = getSuperType(getDefiningType());
        if (scope.isStatic()) {
            scope.error(this, "invalid.super.static.context");
        } else if (superType == null) {
            scope.error(this, "no.super.type", getDefiningType());
        } else if (getOptions().isConstructorCallArgument) {
            scope.error(this, "illegal.instance.variable.reference.in.constructor", "super");
        } else {
            setType(superType);
        }
    }
}
