package apex.jorje.semantic.ast.modifier.rule;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * The checks of modifiers and annotations. check runs on each declaration as its type's members
 * are resolved (a local as its statement is validated); checkResolved runs on each type once every
 * type's members are known.
 */
public final class ModifierRules {

    private ModifierRules() {
    }

    /**
     * The node is the declaration: a Compilation for CLASS, INTERFACE and ENUM, a Method for METHOD
     * and CONSTRUCTOR, a FieldDeclarations, Property, Parameter or VariableDeclarationStatements.
     */
    public static void check(ValidationScope scope, AstNode node, Element element, ModifierGroup modifiers) {
        if (element == Element.METHOD && modifiers.has(ModifierTypeInfos.ABSTRACT) && ((Method) node).hasBody()) {
            scope.error(node, ((Method) node).getNameLoc(), "abstract.methods.cannot.have.body");
        }
    }

    public static void checkResolved(ValidationScope scope, Compilation declaration) {
    }
}
