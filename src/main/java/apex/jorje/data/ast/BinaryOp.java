/*
 * Lists the arithmetic, shift and bitwise binary operators, each keeping its source symbol, such
 * as UNSIGNED_RIGHT_SHIFT with ">>>".
 */
package apex.jorje.data.ast;

public enum BinaryOp {
    ADDITION("+"),
    SUBTRACTION("-"),
    MULTIPLICATION("*"),
    DIVISION("/"),
    LEFT_SHIFT("<<"),
    RIGHT_SHIFT(">>"),
    UNSIGNED_RIGHT_SHIFT(">>>"),
    AND("&"),
    OR("|"),
    XOR("^");

    public final String symbol;

    BinaryOp(String symbol) {
        this.symbol = symbol;
    }
}
