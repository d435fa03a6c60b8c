package apex.jorje.data.ast;

/**
 * The kind of a literal; its value is a String, Integer, Long, Double, BigDecimal, Boolean or
 * null.
 */
public enum LiteralType {
    STRING,
    INTEGER,
    LONG,
    DOUBLE,
    DECIMAL,
    TRUE,
    FALSE,
    NULL
}
