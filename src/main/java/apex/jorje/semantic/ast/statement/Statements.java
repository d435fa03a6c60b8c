/*
 * Maps data AST statements to semantic statement nodes and holds the helpers the statement classes
 * share while validating. Creation dispatches on the statement kind, and constructor bodies get a
 * leading preamble node. During validation, statements push and pop local scopes through
 * validateInScope, check conditions with validateCondition and checkCondition, and add locals with
 * declareLocal, all through the resolver that the ValidationScope carries.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.ForControl;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ConstructorCallExpression;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.Expressions;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

/**
 * Builds the statement node for each kind of data AST statement; a for loop gives a ForLoopStatement
 * or, over a collection, a ForEachStatement.
 */
public final class Statements {

    private Statements() {
    }

    /**
     * The node of the statement, or null when it is absent.
     */
    public static Statement create(TypeInfo definingType, Optional<Stmnt> stmnt) {
        return stmnt.map(s -> create(definingType, s)).orElse(null);
    }

    public static List<Statement> create(TypeInfo definingType, List<Stmnt> stmnts) {
        // The input order is kept, and the list returned is immutable.
        return stmnts.stream().map(s -> create(definingType, s)).collect(ImmutableList.toImmutableList());
    }

    public static Statement create(TypeInfo t, Stmnt stmnt) {
        // Kinds are tested in turn; a for loop with an enhanced control, for (Type x : items),
        // becomes a ForEachStatement.
        if (stmnt instanceof Stmnt.BlockStmnt x) {
            return new BlockStatement(t, x);
        } else if (stmnt instanceof Stmnt.ExpressionStmnt x) {
            return new ExpressionStatement(t, x);
        } else if (stmnt instanceof Stmnt.VariableDeclStmnt x) {
            return new VariableDeclarationStatements(t, x.variableDecls);
        } else if (stmnt instanceof Stmnt.IfElseStmnt x) {
            return new IfElseBlockStatement(t, x);
        } else if (stmnt instanceof Stmnt.WhileLoop x) {
            return new WhileLoopStatement(t, x);
        } else if (stmnt instanceof Stmnt.DoLoop x) {
            return new DoLoopStatement(t, x);
        } else if (stmnt instanceof Stmnt.ForLoop x) {
            return x.control instanceof ForControl.EnhancedForControl ? new ForEachStatement(t, x)
                    : new ForLoopStatement(t, x);
        } else if (stmnt instanceof Stmnt.ReturnStmnt x) {
            return new ReturnStatement(t, x);
        } else if (stmnt instanceof Stmnt.BreakStmnt x) {
            return new BreakStatement(x.loc);
        } else if (stmnt instanceof Stmnt.ContinueStmnt x) {
            return new BreakStatement(x.loc);
        } else if (stmnt instanceof Stmnt.ThrowStmnt x) {
            return new ThrowStatement(t, x);
        } else if (stmnt instanceof Stmnt.TryCatchFinallyBlock x) {
            return new TryCatchFinallyBlockStatement(t, x);
        } else if (stmnt instanceof Stmnt.RunAsBlock x) {
            return new RunAsBlockStatement(t, x);
        } else if (stmnt instanceof Stmnt.DmlInsertStmnt x) {
            return new DmlInsertStatement(t, x);
        } else if (stmnt instanceof Stmnt.DmlUpdateStmnt x) {
            return new DmlUpdateStatement(t, x);
        } else if (stmnt instanceof Stmnt.DmlUpsertStmnt x) {
            return new DmlUpsertStatement(t, x);
        } else if (stmnt instanceof Stmnt.DmlDeleteStmnt x) {
            return new DmlDeleteStatement(t, x);
        } else if (stmnt instanceof Stmnt.DmlUndeleteStmnt x) {
            return new DmlUndeleteStatement(t, x);
        }
        // Every kind not tested above is taken to be a merge statement; any other kind makes this
        // cast throw ClassCastException.
        return new DmlMergeStatement(t, (Stmnt.DmlMergeStmnt) stmnt);
    }

    /**
     * The body of a constructor declared at the name: its statements after a preamble, which is the
     * this(...) or super(...) call the body starts with, or else an implicit super().
     */
    public static Statement createConstructorBody(TypeInfo t, Stmnt.BlockStmnt body, Identifier name) {
        // An empty body has no first statement, so it gets an implicit preamble.
        Stmnt first = body.stmnts.isEmpty() ? null : body.stmnts.get(0);
        // Only an expression statement whose expression is a this(...) or super(...) call counts
        // as the explicit call; any other first statement stays in the body.
        Stmnt.ExpressionStmnt call = first instanceof Stmnt.ExpressionStmnt x
                && (x.expr instanceof Expr.ThisMethodCallExpr || x.expr instanceof Expr.SuperMethodCallExpr) ? x : null;
        ImmutableList.Builder<Statement> statements = ImmutableList.builder();
        // The preamble always comes first; without an explicit call it sits at the constructor's
        // name and carries no call.
        statements.add(call != null ? new ConstructorPreambleStatement(call.loc,
                (ConstructorCallExpression) Expressions.create(t, call.expr))
                : new ConstructorPreambleStatement(name.loc, null));
        // The explicit call is left out here so it appears only once: for { super(1); x = 2; } the
        // preamble holds super(1), and subList(1, 2) leaves only x = 2.
        statements.addAll(create(t, body.stmnts.subList(call != null ? 1 : 0, body.stmnts.size())));
        return new BlockStatement(body.loc, statements.build());
    }

    /**
     * Validates the statements in a new scope of locals.
     */
    public static void validateInScope(ValidationScope scope, List<? extends Statement> statements) {
        // Locals declared by the statements live in this scope and are gone after the pop, so code
        // after the block cannot see them; null statements are skipped.
        scope.getSymbols().variables().push(new LocalVariableScope());
        for (Statement statement : statements) {
            if (statement != null) {
                statement.validate(scope);
            }
        }
        scope.getSymbols().variables().pop();
    }

    /**
     * Validates the condition of an if, a loop or a for loop; it must be a Boolean.
     */
    static void validateCondition(ValidationScope scope, Expression condition) {
        condition.validate(scope);
        // The type is checked only for a valid condition, so an expression that already failed
        // gets no second error about its type.
        if (condition.isValid()) {
            checkCondition(scope, condition, condition);
        }
    }

    /**
     * Whether the validated condition is a Boolean; reports at the node when it is not.
     */
    public static boolean checkCondition(ValidationScope scope, AstNode node, Expression condition) {
        // The error goes on the node passed in, which need not be the condition itself, and the
        // result lets callers stop further checks.
        if (!TypeInfoEquivalence.isEquivalent(condition.getType(), TypeInfos.BOOLEAN)) {
            scope.error(node, "invalid.condition.type", condition.getType());
            return false;
        }
        return true;
    }

    /**
     * Declares a local in the innermost scope; a name already taken is reported at the name.
     */
    static void declareLocal(ValidationScope scope, Statement node, Identifier name, TypeInfo type,
            ModifierGroup modifiers) {
        // Locals are recorded with APEX_OBJECT as their defining type; the add result carries the
        // error when the name cannot be declared.
        Result<Void> result = scope.getSymbols().variables().add(LocalInfo.builder()
                .setName(name)
                .setType(type)
                .setDefiningType(InternalTypeInfos.APEX_OBJECT)
                .setModifiers(modifiers)
                .build());
        if (result.hasError()) {
            // The error marks the node invalid and points at the name rather than at the whole
            // statement.
            scope.getErrors().markInvalid(node, name.loc, result.getError());
        }
    }
}
