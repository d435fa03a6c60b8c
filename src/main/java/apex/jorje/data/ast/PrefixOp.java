/*
 * The prefix unary operators with their source symbols; INC and DEC use the same symbols as the
 * postfix ones.
 */
package apex.jorje.data.ast;

public enum PrefixOp {
    POSITIVE("+"),
    NEGATIVE("-"),
    NOT("!"),
    BITWISE_COMPLEMENT("~"),
    INC("++"),
    DEC("--");

    public final String symbol;

    PrefixOp(String symbol) {
        this.symbol = symbol;
    }
}
