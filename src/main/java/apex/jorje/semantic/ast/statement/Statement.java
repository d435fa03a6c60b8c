package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;

public abstract class Statement extends AstNode {

    protected Statement(Loc loc) {
        super(loc);
    }

    /**
     * Validates the children in order; a statement that declares or checks more overrides it.
     */
    public void validate(ValidationScope scope) {
        for (AstNode child : getChildren()) {
            if (child instanceof Statement statement) {
                statement.validate(scope);
            } else {
                ((Expression) child).validate(scope);
            }
        }
    }

    /**
     * Whether every path through the statement returns, throws or leaves its loop, so that no
     * statement after it runs. Loops never do.
     */
    public boolean alwaysExits() {
        return false;
    }

    /**
     * The first statement inside that can never run, or, when asked for the last, the last
     * statement of the first block holding such a statement; null when all can run.
     */
    public Statement findUnreachable(boolean first) {
        for (AstNode child : getChildren()) {
            Statement found = child instanceof Statement statement ? statement.findUnreachable(first) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    protected <T> boolean visit(AstVisitor<T> visitor, T scope) {
        return visitor.visit(this, scope);
    }

    @Override
    protected <T> void visitEnd(AstVisitor<T> visitor, T scope) {
        visitor.visitEnd(this, scope);
    }
}
