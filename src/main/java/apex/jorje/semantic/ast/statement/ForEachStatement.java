/*
 * Validates a for-each loop. The iterable is validated first, outside the loop's scope. A local
 * scope is then pushed, in which the loop variable is either resolved as an existing variable to
 * store into or declared with its written type. The element type is then checked against the
 * variable, with separate rules for inline SOQL and dynamic query calls. Finally the body is
 * validated and the scope popped.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.ForControl;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.expression.MethodCallExpression;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.ast.expression.SoqlExpression;
import apex.jorje.semantic.ast.expression.VariableExpression;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * for ([Type] name : iterable) statement. Without a type the loop assigns an existing variable.
 */
public class ForEachStatement extends Statement {

    private final ForControl.EnhancedForControl control;
    /**
     * Set only when the header names no type; it resolves the existing variable each element is
     * stored into.
     */
    private final VariableExpression variable;
    private final Expression iterable;
    private final Statement body;

    public ForEachStatement(TypeInfo definingType, Stmnt.ForLoop x) {
        super(x.loc);
        this.control = (ForControl.EnhancedForControl) x.control;
        this.variable = control.type.isPresent() ? null
                : new VariableExpression(definingType, control.name.loc, Optional.empty(),
                        ImmutableList.of(control.name), false);
        this.iterable = Expressions.create(definingType, control.iterable);
        this.body = Statements.create(definingType, x.stmnt);
        iterable.getOptions().isListForEachStatement = true;
        if (variable != null) {
            // Marked as a store so the variable is resolved as an assignment target.
            variable.getOptions().referenceType = ReferenceType.STORE;
        }
    }

    @Override
    public List<AstNode> getChildren() {
        return present(variable, iterable, body);
    }

    @Override
    public void validate(ValidationScope scope) {
        iterable.validate(scope);
        // The loop variable lives in this scope and is gone after the loop; the pop at the end
        // must match this push.
        scope.getSymbols().variables().push(new LocalVariableScope());
        TypeInfo type;
        if (variable != null) {
            variable.validate(scope);
            type = variable.getType();
        } else {
            type = scope.resolveType(this, control.type.get());
            Statements.declareLocal(scope, this, control.name, type, ModifierGroups.STATEMENT_EXECUTED);
            // When resolving or declaring left this statement invalid, the type becomes null so
            // the element check is skipped.
            type = isValid() ? type : null;
        }
        if (type != null && iterable.isValid()) {
            checkTypes(scope, iterable.getType(), type);
        }
        // A loop over an inline SOQL query or a dynamic query must have a body statement.
        if (body == null && (iterable instanceof SoqlExpression || isDynamicQuery())) {
            scope.error(this, "loop.with.query.requires.statement");
        }
        // Arrays.asList accepts a null body, where List.of would throw.
        Statements.validateInScope(scope, Arrays.asList(body));
        scope.getSymbols().variables().pop();
    }

    /**
     * A query loop may take its records one at a time or a list at a time.
     */
    private void checkTypes(ValidationScope scope, TypeInfo type, TypeInfo variableType) {
        // Only lists and sets pass; a map, for example, is reported and no element check follows.
        if (!CollectionTypeInfoUtil.isList(type) && !CollectionTypeInfoUtil.isSet(type)) {
            scope.error(this, "loop.must.iterate.over.collection", type);
            return;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(type);
        // The variable may take a list of records at a time, as in for (List<Account> batch :
        // [SELECT ...]), so its element type is compared.
        TypeInfo record = CollectionTypeInfoUtil.isList(variableType)
                ? CollectionTypeInfoUtil.getElementType(variableType) : variableType;
        if (iterable instanceof SoqlExpression) {
            if (!ConversionUtil.isAssignable(element, record)) {
                scope.error(this, "loop.variable.mismatch.concrete.sobject.type", element);
            }
        } else if (isDynamicQuery()) {
            // A dynamic query's element type is unknown until run time, so only the record must
            // fit SObject.
            if (!ConversionUtil.isAssignable(record, TypeInfos.SOBJECT)) {
                scope.error(this, "loop.variable.mismatch.sobject.type");
            }
        } else if (!ConversionUtil.isAssignable(element, variableType)) {
            scope.error(this, "invalid.loop.type", element, variableType);
        }
    }

    /**
     * Whether the loop is over the records of the standard Database.query or of an SObject's
     * getSObjects, whose type is only known when the code runs.
     */
    private boolean isDynamicQuery() {
        MethodInfo method = iterable instanceof MethodCallExpression call ? call.getMethod() : null;
        // The return type must be equivalent to the SObject list type, otherwise the call is not a
        // dynamic query.
        if (method == null
                || !TypeInfoEquivalence.isEquivalent(method.getReturnType(), ReifiedTypeInfos.SOBJECT_LIST)) {
            return false;
        }
        TypeInfo type = method.getDefiningType();
        String name = method.getName();
        // Names compare case-insensitively; query must be declared on System.Database, while
        // getSObjects may be on any type assignable to SObject.
        return name.equalsIgnoreCase("query") && type.getApexName().equalsIgnoreCase("System.Database")
                || name.equalsIgnoreCase("getSObjects") && ConversionUtil.isAssignable(type, TypeInfos.SOBJECT);
    }
}
