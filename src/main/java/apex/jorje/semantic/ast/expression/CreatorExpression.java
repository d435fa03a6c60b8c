package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * An expression that names a type and has that type, such as new T(...) or a cast. Validation
 * resolves the type and validates the children.
 */
public abstract class CreatorExpression extends Expression {

    protected final TypeRef typeRef;
    private final List<Expression> children;

    protected CreatorExpression(TypeInfo definingType, Loc loc, TypeRef typeRef, List<Expression> children) {
        super(loc, definingType);
        this.typeRef = typeRef;
        this.children = children;
    }

    @Override
    public List<Expression> getChildren() {
        return children;
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type = scope.resolveType(this, typeRef);
        if (validateAll(scope, children) && isValid()) {
            setType(type);
        }
    }
}
