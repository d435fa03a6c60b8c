package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.symbol.type.TypeInfo;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * System.runAs(arguments) block.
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
}
