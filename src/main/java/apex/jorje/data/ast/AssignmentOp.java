/*
 * Lists the plain and compound assignment operators, each keeping the exact symbol it is written
 * with in source, such as ADDITION_EQUALS with "+=".
 */
package apex.jorje.data.ast;

public enum AssignmentOp {
    EQUALS("="),
    ADDITION_EQUALS("+="),
    SUBTRACTION_EQUALS("-="),
    MULTIPLICATION_EQUALS("*="),
    DIVISION_EQUALS("/="),
    AND_EQUALS("&="),
    OR_EQUALS("|="),
    XOR_EQUALS("^="),
    LEFT_SHIFT_EQUALS("<<="),
    RIGHT_SHIFT_EQUALS(">>="),
    UNSIGNED_RIGHT_SHIFT_EQUALS(">>>=");

    public final String symbol;

    AssignmentOp(String symbol) {
        this.symbol = symbol;
    }
}
