/*
 * Base for DML statements: a subclass supplies the records expression and the operation. validate
 * accepts an expression that is an SObject or a list whose element is one. checkDmlAllowed is also
 * called by subclasses, such as the merge statement with its master type, and returns false after
 * reporting so callers can skip further checks.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.List;

/**
 * A DML statement on the records one expression gives: an SObject or a list of them, of a type
 * that allows the operation.
 */
public abstract class DmlStatement extends Statement {

    protected final Expression expression;
    private final DmlOperation operation;

    protected DmlStatement(TypeInfo definingType, Loc loc, Expr expr, DmlOperation operation) {
        super(loc);
        this.expression = Expressions.create(definingType, expr);
        this.operation = operation;
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression);
    }

    @Override
    public void validate(ValidationScope scope) {
        expression.validate(scope);
        if (!expression.isValid()) {
            return;
        }
        TypeInfo type = expression.getType();
        // Only a list is unwrapped, so List<Contact> is checked as Contact; any other type,
        // including other collections, is checked as a whole.
        TypeInfo record = CollectionTypeInfoUtil.isList(type) ? CollectionTypeInfoUtil.getElementType(type) : type;
        if (!ConversionUtil.isAssignable(record, TypeInfos.SOBJECT)) {
            scope.error(this, "invalid.dml.type", type);
        } else {
            // Runs only once the record is known to fit SObject, so a type error and a not-allowed
            // error are never both reported.
            checkDmlAllowed(scope, record);
        }
    }

    /**
     * Whether the operation is allowed on records of the type; reports when it is not.
     */
    protected boolean checkDmlAllowed(ValidationScope scope, TypeInfo record) {
        // Only an SObjectTypeInfo is asked about the operation; any other type that passed the
        // SObject check is treated as allowed.
        if (record instanceof SObjectTypeInfo && !((SObjectTypeInfo) record).isDmlAllowed(operation)) {
            scope.error(this, "dml.operation.not.allowed", operation.getApexName(), record);
            return false;
        }
        return true;
    }
}
