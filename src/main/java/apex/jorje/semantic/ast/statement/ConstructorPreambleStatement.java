package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ConstructorCallExpression;
import apex.jorje.semantic.ast.expression.Methods;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * What a constructor runs first: the this(...) or super(...) call its body starts with, or else an
 * implicit super(), which needs a constructor without arguments in the super class.
 */
public class ConstructorPreambleStatement extends Statement {

    private final ConstructorCallExpression call;

    /**
     * The call, or null for the implicit super() of a constructor declared at the location.
     */
    ConstructorPreambleStatement(Loc loc, ConstructorCallExpression call) {
        super(loc);
        this.call = call;
        if (call != null) {
            call.markPreamble();
        }
    }

    @Override
    public List<AstNode> getChildren() {
        return present(call);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (call != null) {
            call.validate(scope);
        } else {
            checkImplicitSuper(scope, this, getLoc());
        }
    }

    /**
     * Reports at the location a super class whose constructors are known and all take arguments.
     */
    public static void checkImplicitSuper(ValidationScope scope, AstNode node, Loc loc) {
        TypeInfo superType = scope.getDefiningType().parents().superType();
        if (superType != null && superType.methods().all().stream().anyMatch(MethodInfo::isConstructor)
                && Methods.findConstructor(scope, superType, List.of()).absent()) {
            scope.error(node, loc, "invalid.default.constructor", superType);
        }
    }
}
