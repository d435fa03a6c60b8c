/*
 * Builds the interface node: its members and type parameters come from the declaration, and its
 * only own rule is the interface modifier check run when members are resolved; it generates no
 * methods and adds no resolved checks.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.SourceFile;

/**
 * An interface: method declarations without bodies.
 */
public class UserInterface extends Compilation {

    public UserInterface(ValidationScope scope, SourceFile source, InterfaceDecl decl, Compilation enclosing) {
        super(scope, source, CompilationUnit._InterfaceDeclUnit(decl), decl.loc, decl.name, decl.typeParameters,
                enclosing);
        // Runs after the super constructor because addMembers reads the defining type, which is
        // built there.
        addMembers(decl.members);
    }

    @Override
    protected void checkDeclaration(ValidationScope scope) {
        ModifierRules.check(scope, this, Element.INTERFACE, getDefiningType().getModifiers());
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
