/*
 * Types Type.class as System.Type once the named type resolves.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * Type.class, the System.Type of a type.
 */
public class ClassRefExpression extends Expression {

    private final TypeRef typeRef;

    public ClassRefExpression(TypeInfo definingType, Expr.ClassRefExpr x) {
        super(x.loc, definingType);
        this.typeRef = x.type;
    }

    @Override
    public void validate(ValidationScope scope) {
        scope.resolveType(this, typeRef);
        if (isValid()) {
            // System.Type is looked up from the defining type; when the lookup gives null, the
            // node is typed Object rather than left untyped.
            TypeInfo type = scope.getSymbols().lookupFullTypeName(getDefiningType(), "System.Type");
            setType(type != null ? type : TypeInfos.OBJECT);
        }
    }
}
