package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;

/**
 * A member of a type body: fields, a property, a method or constructor, or an initializer block.
 */
public abstract class MemberNode extends AstNode {

    protected MemberNode(Loc loc) {
        super(loc);
    }

    /**
     * Declares the member in its type's tables and checks the declaration, once every type is
     * declared and its parents resolved.
     */
    public abstract void resolve(ValidationScope scope);

    /**
     * Validates the member's code, once every type's members are resolved.
     */
    public abstract void validate(ValidationScope scope);
}
