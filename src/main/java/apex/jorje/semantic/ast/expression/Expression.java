package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * An expression of the semantic tree. Validation computes its type and reports what is wrong with
 * it; an invalid expression has no type.
 */
public abstract class Expression extends AstNode {

    /**
     * Facts the enclosing statement sets on the expression.
     */
    public static class Options {
        /**
         * Whether the expression is the list a for-each statement loops over.
         */
        public boolean isListForEachStatement;
        /**
         * STORE when the expression is assigned to.
         */
        public ReferenceType referenceType = ReferenceType.LOAD;
        /**
         * Whether the expression is within the arguments of this(...) or super(...), where the
         * instance being built may not be used.
         */
        public boolean isConstructorCallArgument;
    }

    private final Options options = new Options();
    private final TypeInfo definingType;
    private TypeInfo type;

    protected Expression(Loc loc, TypeInfo definingType) {
        super(loc);
        this.definingType = definingType;
    }

    /**
     * The type whose code holds the expression.
     */
    public TypeInfo getDefiningType() {
        return definingType;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * The type computed by validation; null before it or when the expression is invalid.
     */
    public TypeInfo getType() {
        return isValid() ? type : null;
    }

    protected void setType(TypeInfo type) {
        this.type = type;
    }

    public abstract void validate(ValidationScope scope);

    /**
     * Validates every expression; when one is invalid, marks this one invalid too and returns false.
     */
    protected boolean validateAll(ValidationScope scope, List<? extends Expression> expressions) {
        boolean valid = true;
        for (Expression expression : expressions) {
            expression.validate(scope);
            valid &= expression.isValid();
        }
        if (!valid) {
            markInvalid();
        }
        return valid;
    }

    protected boolean validateAll(ValidationScope scope, Expression... expressions) {
        return validateAll(scope, List.of(expressions));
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
