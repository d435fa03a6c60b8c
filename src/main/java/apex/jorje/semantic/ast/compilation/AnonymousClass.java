package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.SourceFile;

import java.util.Optional;

/**
 * Anonymous code, a type named "anon": its top-level declarations are fields, its statements run
 * in order as initializers, and the types it declares are named without it.
 */
public class AnonymousClass extends Compilation {

    public AnonymousClass(ValidationScope scope, SourceFile source, CompilationUnit.AnonymousBlockUnit unit) {
        super(scope, source, unit, unit.loc, JadtFactory.identifier("anon"), Optional.empty(), null);
        addMembers(unit.members);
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
