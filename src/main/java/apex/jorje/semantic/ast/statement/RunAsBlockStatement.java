/*
 * Validates a runAs block. Its arguments are checked first, then there must be exactly one, typed
 * as the User or the Version type, and the block is validated in any case.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Stream;

/**
 * System.runAs(argument) block: runs the block as a User, or under a package Version.
 */
public class RunAsBlockStatement extends Statement {

    private final List<Expression> arguments;
    private final Statement block;

    public RunAsBlockStatement(TypeInfo definingType, Stmnt.RunAsBlock x) {
        super(x.loc);
        this.arguments = Expressions.create(definingType, x.inputParameters);
        this.block = Statements.create(definingType, x.stmnt);
    }

    @Override
    public List<AstNode> getChildren() {
        return ImmutableList.<AstNode>builder().addAll(arguments).add(block).build();
    }

    @Override
    public void validate(ValidationScope scope) {
        arguments.forEach(argument -> argument.validate(scope));
        // The count and type check runs only when every argument is valid, so a broken argument
        // gets no second error. With no arguments, allMatch is true and size 0 reports
        // invalid.runas, as two valid arguments do.
        if (arguments.stream().allMatch(Expression::isValid)
                && (arguments.size() != 1 || !isRunAsType(scope, arguments.get(0).getType()))) {
            scope.error(this, "invalid.runas");
        }
        block.validate(scope);
    }

    private static boolean isRunAsType(ValidationScope scope, TypeInfo type) {
        // Each name is looked up from the defining type; a name that does not resolve is skipped,
        // and the stream stops at the first match.
        return Stream.of("Schema.User", "System.Version")
                .map(name -> scope.getSymbols().lookupFullTypeName(scope.getDefiningType(), name))
                .anyMatch(runAsType -> runAsType != null && TypeInfoEquivalence.isEquivalent(type, runAsType));
    }
}
