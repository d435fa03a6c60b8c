package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.ForControl;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.ast.expression.VariableExpression;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * for ([Type] name : iterable) statement. Without a type the loop assigns an existing variable.
 */
public class ForEachStatement extends Statement {

    private final ForControl.EnhancedForControl control;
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
        scope.getSymbols().variables().push(new LocalVariableScope());
        if (variable != null) {
            variable.validate(scope);
        } else {
            TypeInfo type = scope.resolveType(this, control.type.get());
            Statements.declareLocal(scope, this, control.name, type, ModifierGroups.STATEMENT_EXECUTED);
        }
        Statements.validateInScope(scope, Arrays.asList(body));
        scope.getSymbols().variables().pop();
    }
}
