/*
 * Wraps one statement that runs as a static or instance initializer. It declares nothing, so
 * resolve does nothing; validate checks the statement in a static or instance context with no
 * current method, then clears the context.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.statement.Statements;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;

import java.util.List;

/**
 * An instance or static initializer block of a class; in anonymous code and trigger bodies, a
 * top-level statement.
 */
public class InitializerBlock extends MemberNode {

    private final boolean isStatic;
    private final Statement statement;

    public InitializerBlock(Statement statement, boolean isStatic) {
        super(statement.getLoc());
        this.isStatic = isStatic;
        this.statement = statement;
    }

    @Override
    public List<Statement> getChildren() {
        return List.of(statement);
    }

    @Override
    public void resolve(ValidationScope scope) {
    }

    @Override
    public void validate(ValidationScope scope) {
        scope.getSymbols().staticContext().set(isStatic);
        // Clearing the method makes the statement be checked as code outside any method, replacing
        // whatever method the scope held before.
        scope.setMethod(null);
        Statements.validateInScope(scope, List.of(statement));
        scope.getSymbols().staticContext().clear();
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
