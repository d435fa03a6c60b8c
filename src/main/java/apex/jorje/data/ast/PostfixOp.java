/*
 * The postfix increment and decrement operators, with their source symbols.
 */
package apex.jorje.data.ast;

public enum PostfixOp {
    INC("++"),
    DEC("--");

    public final String symbol;

    PostfixOp(String symbol) {
        this.symbol = symbol;
    }
}
