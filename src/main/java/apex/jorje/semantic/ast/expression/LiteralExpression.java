/*
 * Types a literal node from its literal kind alone. validate records no error and has no children
 * to visit.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.LiteralType;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * A string, number, Boolean or null literal.
 */
public class LiteralExpression extends Expression {

    private final LiteralType literalType;

    public LiteralExpression(TypeInfo definingType, Expr.LiteralExpr x) {
        super(x.loc, definingType);
        this.literalType = x.type;
    }

    @Override
    public void validate(ValidationScope scope) {
        // Each kind maps to one built-in type, and TRUE and FALSE share Boolean. Every other kind,
        // such as the null literal, gets the internal NULL type. InstanceOfExpression exempts that
        // type from its always-true and always-false checks.
        switch (literalType) {
            case STRING:
                setType(TypeInfos.STRING);
                break;
            case INTEGER:
                setType(TypeInfos.INTEGER);
                break;
            case LONG:
                setType(TypeInfos.LONG);
                break;
            case DOUBLE:
                setType(TypeInfos.DOUBLE);
                break;
            case DECIMAL:
                setType(TypeInfos.DECIMAL);
                break;
            case TRUE:
            case FALSE:
                setType(TypeInfos.BOOLEAN);
                break;
            default:
                setType(InternalTypeInfos.NULL);
        }
    }
}
