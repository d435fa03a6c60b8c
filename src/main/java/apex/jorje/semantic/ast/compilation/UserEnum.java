/*
 * Builds the enum node from its declaration. It adds no members, so its body stays empty; only the
 * value names are kept, and they become fields of the enum's type when the members are resolved.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;

import java.util.List;
import java.util.Optional;

/**
 * An enum: its values are public static fields of its type.
 */
public class UserEnum extends Compilation {

    /**
     * The value names in declaration order.
     */
    private final List<Identifier> values;

    public UserEnum(ValidationScope scope, SourceFile source, EnumDecl decl, Compilation enclosing) {
        super(scope, source, CompilationUnit._EnumDeclUnit(decl), decl.loc, decl.name, Optional.empty(), enclosing);
        this.values = decl.values;
    }

    @Override
    protected void checkDeclaration(ValidationScope scope) {
        // The modifier rule is checked first, then each value is added as a public static field
        // whose type is the enum itself.
        ModifierRules.check(scope, this, Element.ENUM, getDefiningType().getModifiers());
        for (Identifier value : values) {
            Result<Void> result = getDefiningType().fields().add(StandardFieldInfo.builder()
                    .setName(value)
                    .setType(getDefiningType())
                    .setDefiningType(getDefiningType())
                    .setModifiers(ModifierGroups.PUBLIC_STATIC)
                    .build());
            // A failed add is recorded through markInvalid at that value's location rather than as
            // a new error, and the loop goes on with the remaining values.
            if (result.hasError()) {
                scope.getErrors().markInvalid(this, value.loc, result.getError());
            }
        }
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
