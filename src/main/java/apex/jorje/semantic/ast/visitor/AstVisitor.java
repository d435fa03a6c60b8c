/*
 * Defines the callbacks a tree walk makes, one visit and one visitEnd for each node kind, each
 * with a scope of type T shared along the walk. Nodes call back into the visitor themselves, as
 * Statement does, so every statement subclass lands in visit(Statement), and an override must test
 * the node's class to tell them apart. By default nothing is descended into and visitEnd does
 * nothing, so a subclass overrides only the callbacks it needs.
 */
package apex.jorje.semantic.ast.visitor;

import apex.jorje.semantic.ast.compilation.AnonymousClass;
import apex.jorje.semantic.ast.compilation.UserClass;
import apex.jorje.semantic.ast.compilation.UserEnum;
import apex.jorje.semantic.ast.compilation.UserInterface;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.FieldDeclarations;
import apex.jorje.semantic.ast.member.InitializerBlock;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.statement.Statement;

/**
 * Visits the semantic tree with a scope of type T. A visit returns whether to descend into the
 * node's children; visitEnd is called when the node is left. Statements and expressions are
 * visited through their base classes.
 */
public abstract class AstVisitor<T> {

    /**
     * What every visit returns unless overridden.
     */
    protected boolean defaultVisit() {
        // Returning false stops the walk below each node whose visit is not overridden; overriding
        // this to return true walks the whole tree by default.
        return false;
    }

    public boolean visit(UserClass node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserClass node, T scope) {
    }

    public boolean visit(UserInterface node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserInterface node, T scope) {
    }

    public boolean visit(UserEnum node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserEnum node, T scope) {
    }

    public boolean visit(UserTrigger node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(UserTrigger node, T scope) {
    }

    public boolean visit(AnonymousClass node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(AnonymousClass node, T scope) {
    }

    public boolean visit(FieldDeclarations node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(FieldDeclarations node, T scope) {
    }

    public boolean visit(Field node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Field node, T scope) {
    }

    public boolean visit(Property node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Property node, T scope) {
    }

    public boolean visit(Method node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Method node, T scope) {
    }

    public boolean visit(Parameter node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Parameter node, T scope) {
    }

    public boolean visit(InitializerBlock node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(InitializerBlock node, T scope) {
    }

    /**
     * This receives every statement kind, since Statement.visit passes itself typed as Statement.
     */
    public boolean visit(Statement node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Statement node, T scope) {
    }

    /**
     * Likewise, this receives every expression kind.
     */
    public boolean visit(Expression node, T scope) {
        return defaultVisit();
    }

    public void visitEnd(Expression node, T scope) {
    }
}
