package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Where a variable stands in the name chain that reads it.
 */
public class Context {

    public final Loc loc;
    /**
     * What precedes the variable in the chain.
     */
    public final IdentifierContext previous;
    public final boolean isLast;
    /**
     * Whether the last variable of the chain is emitted, so earlier ones check for null.
     */
    public final boolean emitLast;
    /**
     * The first SObject type of the chain, or null.
     */
    public final TypeInfo firstSObjectTypeInfo;

    public Context(Loc loc, IdentifierContext previous, boolean isLast, boolean emitLast,
            TypeInfo firstSObjectTypeInfo) {
        this.loc = loc;
        this.previous = previous;
        this.isLast = isLast;
        this.emitLast = emitLast;
        this.firstSObjectTypeInfo = firstSObjectTypeInfo;
    }
}
