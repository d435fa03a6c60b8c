/*
 * Checks a return statement against the method the scope is checking: whether a value may be
 * given, and whether it converts to the declared return type. The optional value is built once in
 * the constructor and validated before these checks, and the statement always counts as exiting.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.List;
import java.util.Optional;

/**
 * return [value]; a value only from a method that returns one.
 */
public class ReturnStatement extends Statement {

    private final Optional<Expression> expression;

    public ReturnStatement(TypeInfo definingType, Stmnt.ReturnStmnt x) {
        super(x.loc);
        this.expression = x.expr.map(expr -> Expressions.create(definingType, expr));
    }

    @Override
    public List<Expression> getChildren() {
        // With no value there are no children, so the base validation and visitors see nothing
        // below a bare return.
        return expression.map(List::of).orElse(List.of());
    }

    @Override
    public void validate(ValidationScope scope) {
        // The value is validated first so that its own errors are reported and its type is known
        // before the return checks run.
        Expression value = expression.orElse(null);
        if (value != null) {
            value.validate(scope);
        }
        MethodInfo method = scope.getMethod();
        TypeInfo returnType = method == null ? TypeInfos.VOID : method.getReturnType();
        // A null method means the code is not in a method body, such as an initializer; only a
        // bare return is allowed there, and a trigger body gets its own label.
        if (method == null && value != null) {
            scope.error(this, scope.getDeclaration() instanceof UserTrigger ? "invalid.trigger.return"
                    : "invalid.return.from.non.method");
        } else if (method != null && method.isConstructor() && value != null) {
            scope.error(this, "invalid.constructor.return");
        } else if (TypeInfoEquivalence.isEquivalent(returnType, TypeInfos.VOID)) {
            if (value != null) {
                scope.error(this, "invalid.return.void");
            }
        } else if (value == null) {
            scope.error(this, "invalid.return.non.void", returnType);
        } else if (value.isValid() && returnType.getUnitType() != UnitType.UNRESOLVED
                && !SoqlExpression.isAssignable(value, returnType)) {
            scope.error(this, "illegal.conversion", value.getType(), returnType);
        }
    }

    @Override
    public boolean alwaysExits() {
        return true;
    }
}
