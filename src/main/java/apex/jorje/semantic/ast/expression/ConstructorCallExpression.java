package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * this(args) or super(args): a call of another constructor, allowed only as the first statement of
 * a constructor body. Its arguments may not use the instance being built.
 */
public abstract class ConstructorCallExpression extends Expression {

    private final List<Expression> arguments;
    private boolean preamble;

    protected ConstructorCallExpression(TypeInfo definingType, Loc loc, List<Expr> args) {
        super(loc, definingType);
        this.arguments = Expressions.create(definingType, args);
        markArguments(arguments);
    }

    /**
     * Marks the call that starts the constructor body.
     */
    public void markPreamble() {
        preamble = true;
    }

    @Override
    public List<Expression> getChildren() {
        return arguments;
    }

    @Override
    public void validate(ValidationScope scope) {
        if (!preamble) {
            scope.error(this, placementLabel());
            return;
        }
        TypeInfo type = getConstructedType(scope);
        if (type != null && validateAll(scope, arguments)) {
            Methods.bindConstructor(scope, this, type, arguments);
            setType(TypeInfos.VOID);
        }
    }

    protected abstract String placementLabel();

    /**
     * The type whose constructor is called, or null after reporting that there is none.
     */
    protected abstract TypeInfo getConstructedType(ValidationScope scope);

    private static void markArguments(List<? extends AstNode> nodes) {
        for (AstNode node : nodes) {
            ((Expression) node).getOptions().isConstructorCallArgument = true;
            markArguments(node.getChildren());
        }
    }
}
