/*
 * Validates a try statement with its catch and finally blocks in source order. The data catch
 * blocks are kept alongside their built bodies, index for index, so that validate can pair each
 * parameter with its body. The caught list grows as catches are accepted, so that each later catch
 * is compared with the earlier ones.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.CatchBlock;
import apex.jorje.data.ast.Stmnt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * try block, catch (Type name) blocks, finally block. Each catch declares its parameter in a scope
 * of its own.
 */
public class TryCatchFinallyBlockStatement extends Statement {

    private final Statement tryBlock;
    private final List<CatchBlock> catchBlocks;
    /**
     * This list has the same order and length as catchBlocks; entry i is the body of catch i.
     */
    private final List<Statement> catchStatements;
    private final Statement finallyBlock;

    public TryCatchFinallyBlockStatement(TypeInfo definingType, Stmnt.TryCatchFinallyBlock x) {
        super(x.loc);
        this.tryBlock = Statements.create(definingType, x.tryBlock);
        this.catchBlocks = x.catchBlocks;
        this.catchStatements = catchBlocks.stream().map(block -> Statements.create(definingType, block.stmnt))
                .collect(Collectors.toList());
        this.finallyBlock = Statements.create(definingType, x.finallyBlock);
    }

    @Override
    public List<AstNode> getChildren() {
        List<AstNode> children = new ArrayList<>(present(tryBlock));
        children.addAll(catchStatements);
        children.addAll(present(finallyBlock));
        return children;
    }

    /**
     * A catch must name an exception type not caught by an earlier catch.
     */
    @Override
    public void validate(ValidationScope scope) {
        // A try with neither a catch nor a finally is reported, but its block is still validated.
        if (catchBlocks.isEmpty() && finallyBlock == null) {
            scope.error(this, "invalid.try.needs.catch.or.finally");
        }
        tryBlock.validate(scope);
        List<TypeInfo> caught = new ArrayList<>();
        for (int i = 0; i < catchBlocks.size(); i++) {
            CatchBlock block = catchBlocks.get(i);
            // Each catch pushes its own scope, so its parameter is visible only in its body, and
            // two catches may reuse the same name.
            scope.getSymbols().variables().push(new LocalVariableScope());
            TypeInfo type = scope.resolveType(this, block.parameter.type);
            // An unresolved parameter type was already reported by resolveType, so it is not
            // checked against Exception or the earlier catches, but the parameter is still
            // declared.
            if (type.getUnitType() != UnitType.UNRESOLVED) {
                checkCaught(scope, block, type, caught);
            }
            Statements.declareLocal(scope, this, block.parameter.name, type,
                    ModifierGroup.builder().addModifiers(block.parameter.modifiers).build());
            catchStatements.get(i).validate(scope);
            scope.getSymbols().variables().pop();
        }
        if (finallyBlock != null) {
            finallyBlock.validate(scope);
        }
    }

    private void checkCaught(ValidationScope scope, CatchBlock block, TypeInfo type, List<TypeInfo> caught) {
        if (!ConversionUtil.isAssignable(type, TypeInfos.EXCEPTION)) {
            scope.error(this, block.loc, "invalid.catch.exception", type);
        } else if (caught.stream().anyMatch(earlier -> ConversionUtil.isAssignable(type, earlier))) {
            scope.error(this, block.loc, "invalid.catch.duplicate.exception", type);
        } else {
            caught.add(type);
        }
    }

    @Override
    public boolean alwaysExits() {
        // The try and every catch must exit, or the finally must exit on its own; with no catches
        // allMatch is true, so only the try block decides.
        return tryBlock.alwaysExits() && catchStatements.stream().allMatch(Statement::alwaysExits)
                || finallyBlock != null && finallyBlock.alwaysExits();
    }
}
