package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Optional;

/**
 * A trigger on an SObject. It is no type other code can name. Its target is looked up as
 * Schema.Name, so a user class of the same name does not hide the SObject.
 */
public class UserTrigger extends Compilation {

    private final Identifier target;
    private TypeInfo targetType;

    public UserTrigger(ValidationScope scope, SourceFile source, CompilationUnit.TriggerDeclUnit unit) {
        super(scope, source, unit, unit.loc, unit.name, Optional.empty(), null);
        this.target = unit.target;
        addMembers(unit.members);
    }

    @Override
    protected void checkDeclaration(ValidationScope scope) {
        String name = "Schema." + target.value;
        TypeInfo type = scope.getSymbols().lookupFullTypeName(getDefiningType(), name);
        if (!(type instanceof SObjectTypeInfo)) {
            scope.error(this, target.loc, "invalid.unresolved.type", name);
        } else {
            targetType = type;
        }
    }

    /**
     * The SObject the trigger is on; null when it does not resolve.
     */
    public TypeInfo getTargetType() {
        return targetType;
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
