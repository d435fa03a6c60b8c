/*
 * Lists the comparison and logical operators with their source symbols; inequality has two
 * spellings, NOT_EQUAL with "!=" and ALT_NOT_EQUAL with "<>".
 */
package apex.jorje.data.ast;

public enum BooleanOp {
    DOUBLE_EQUAL("=="),
    TRIPLE_EQUAL("==="),
    NOT_TRIPLE_EQUAL("!=="),
    NOT_EQUAL("!="),
    ALT_NOT_EQUAL("<>"),
    LESS_THAN("<"),
    GREATER_THAN(">"),
    LESS_THAN_EQUAL("<="),
    GREATER_THAN_EQUAL(">="),
    AND("&&"),
    OR("||");

    public final String symbol;

    BooleanOp(String symbol) {
        this.symbol = symbol;
    }
}
