package apex.jorje.semantic.ast.expression;

import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * An expression of the semantic tree.
 */
public abstract class Expression {

    /**
     * Facts the enclosing statement sets on the expression.
     */
    public static class Options {
        /**
         * Whether the expression is the list a for-each statement loops over.
         */
        public boolean isListForEachStatement;
    }

    private final Options options = new Options();

    /**
     * The type whose code holds the expression.
     */
    public abstract TypeInfo getDefiningType();

    public Options getOptions() {
        return options;
    }
}
