/*
 * Checks a merge statement, where the inherited expression is the master record and a second
 * expression holds the duplicates. Both expressions are validated first. The type checks run only
 * when the master is valid. The duplicates are checked only when the master is a concrete SObject
 * type that allows merge and the duplicates expression is valid.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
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
 * merge master duplicates; the master is a record of a concrete SObject type, the duplicates
 * records of that type or their ids, alone or in a list.
 */
public class DmlMergeStatement extends DmlStatement {

    private final Expression duplicates;

    public DmlMergeStatement(TypeInfo definingType, Stmnt.DmlMergeStmnt x) {
        super(definingType, x.loc, x.expr1, DmlOperation.MERGE);
        this.duplicates = Expressions.create(definingType, x.expr2);
    }

    @Override
    public List<Expression> getChildren() {
        return List.of(expression, duplicates);
    }

    @Override
    public void validate(ValidationScope scope) {
        expression.validate(scope);
        duplicates.validate(scope);
        // Both expressions are already validated here, so an invalid master still lets the
        // duplicates report their own errors.
        if (!expression.isValid()) {
            return;
        }
        TypeInfo master = expression.getType();
        if (!(master instanceof SObjectTypeInfo)) {
            scope.error(this, "merge.requires.concrete.type", master);
        } else if (checkDmlAllowed(scope, master) && duplicates.isValid()) {
            TypeInfo type = duplicates.getType();
            TypeInfo record = CollectionTypeInfoUtil.isList(type) ? CollectionTypeInfoUtil.getElementType(type)
                    : type;
            // A list is unwrapped to its element type first, so a List<Account> checked against an
            // Account master compares Account; elements assignable to String are accepted as well.
            if (!ConversionUtil.isAssignable(record, master) && !ConversionUtil.isAssignable(record, TypeInfos.STRING)) {
                scope.error(this, "invalid.merge.duplicate.records");
            }
        }
    }
}
