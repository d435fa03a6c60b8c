/*
 * Holds one declarator of a field declaration: its name and, when the declaration assigns a value,
 * the initializer expression built against the defining type. The initializer is this node's only
 * child, so traversal and validation reach it through getChildren. A declarator without an
 * initializer has no children.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.VariableDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * One field of a field declaration, with its initializer if any.
 */
public class Field extends AstNode {

    private final Identifier name;
    private final Expression initializer;

    public Field(TypeInfo definingType, VariableDecl decl) {
        super(decl.loc);
        this.name = decl.name;
        // The Optional assignment is turned into null when absent, so getChildren and callers test
        // for null rather than for an Optional.
        this.initializer = decl.assignment.map(expr -> Expressions.create(definingType, expr)).orElse(null);
    }

    public Identifier getName() {
        return name;
    }

    /**
     * The initializer, or null.
     */
    public Expression getInitializer() {
        return initializer;
    }

    @Override
    public List<Expression> getChildren() {
        return initializer == null ? List.of() : List.of(initializer);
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
