package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.Result;
import apex.jorje.services.I18nSupport;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The scopes of the blocks enclosing the code being checked, innermost on top. A local may not
 * take the name of another local in any of them.
 */
public class LocalVariableStack {

    private final Deque<LocalVariableScope> scopes = new ArrayDeque<>();

    public void push(LocalVariableScope scope) {
        scopes.push(scope);
    }

    public void pop() {
        scopes.pop();
    }

    /**
     * Declares the local in the innermost scope; an error when the name is taken.
     */
    public Result<Void> add(LocalInfo local) {
        if (lookup(local.getName()) != null) {
            return Result.error(I18nSupport.getLabel("duplicate.variable", local.getName()));
        }
        scopes.element().add(local);
        return Result.success();
    }

    /**
     * The local of this name, ignoring case, or null.
     */
    public LocalInfo lookup(String name) {
        for (LocalVariableScope scope : scopes) {
            LocalInfo local = scope.get(name);
            if (local != null) {
                return local;
            }
        }
        return null;
    }
}
