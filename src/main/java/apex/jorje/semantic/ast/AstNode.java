package apex.jorje.semantic.ast;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A node of the semantic tree. A node that failed is invalid; what encloses it then reports
 * nothing more about it.
 */
public abstract class AstNode {

    private final Loc loc;
    private boolean valid = true;

    protected AstNode(Loc loc) {
        this.loc = loc;
    }

    public Loc getLoc() {
        return loc;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Marks the node failed without a new error, because one was reported on it or inside it.
     */
    public void markInvalid() {
        valid = false;
    }

    public List<? extends AstNode> getChildren() {
        return ImmutableList.of();
    }

    /**
     * The nodes given, without the absent ones.
     */
    protected static List<AstNode> present(AstNode... nodes) {
        return Arrays.stream(nodes).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Visits this node, then its children when the visit asks for them, then ends the visit.
     */
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visit(visitor, scope)) {
            for (AstNode child : getChildren()) {
                child.traverse(visitor, scope);
            }
        }
        visitEnd(visitor, scope);
    }

    protected abstract <T> boolean visit(AstVisitor<T> visitor, T scope);

    protected abstract <T> void visitEnd(AstVisitor<T> visitor, T scope);
}
