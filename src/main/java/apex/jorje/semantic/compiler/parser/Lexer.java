/*
 * Turns source text into a flat token list for the parser, recording each token's offsets and its
 * 1-based line and column. lex loops: it skips whitespace and comments while counting lines, then
 * reads one word, number, quoted string or operator, and finishes with a single EOF token. unquote
 * is a separate step that turns a string token's text into its value.
 */
package apex.jorje.semantic.compiler.parser;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;

/**
 * Splits a source into tokens. Keywords are plain words; the parser tells them apart. A ">" is
 * always a token of its own, so that type arguments can close with ">>"; the parser joins
 * adjacent ones into shift and comparison operators. A character that starts no token becomes an
 * operator token of its own, which the parser then reports as unexpected.
 */
final class Lexer {

    enum Kind { WORD, NUMBER, STRING, OP, EOF }

    /**
     * Multi-character operators are tried in order, so a longer one comes before any shorter one
     * sharing its prefix: "===" before "==", and "<<=" before "<=" and "<<". None starts with ">",
     * which keeps ">" single.
     */
    private static final String[] OPS = {
        "===", "!==", "<<=", "==", "!=", "<>", "<=", "<<", "=>", "&&", "||", "++", "--", "+=", "-=", "*=",
        "/=", "&=", "|=", "^="
    };

    static final class Token {
        final Kind kind;
        final String text;
        /**
         * Lowercased once with Locale.ROOT so is() can compare words ignoring case; operator text
         * has no letters and stays the same.
         */
        final String lower;
        final int start;
        final int end;
        final int line;
        final int column;

        Token(Kind kind, String text, int start, int end, int line, int column) {
            this.kind = kind;
            this.text = text;
            this.lower = text.toLowerCase(Locale.ROOT);
            this.start = start;
            this.end = end;
            this.line = line;
            this.column = column;
        }

        /**
         * Whether this is the given word (in any case) or operator.
         */
        boolean is(String s) {
            // Callers must pass lowercase text, since only the lowered text is compared; NUMBER,
            // STRING and EOF tokens never match.
            return (kind == Kind.WORD || kind == Kind.OP) && lower.equals(s);
        }
    }

    private Lexer() {
    }

    static List<Token> lex(String src) {
        ImmutableList.Builder<Token> tokens = ImmutableList.builder();
        int i = 0;
        int line = 1;
        int lineStart = 0;
        int n = src.length();
        // Each pass skips blanks and comments, then emits one token; the loop ends only through
        // the EOF return.
        while (true) {
            while (i < n) {
                char c = src.charAt(i);
                // Newlines are tested before general whitespace so the line count and line start
                // stay right for column numbers.
                if (c == '\n') {
                    line++;
                    lineStart = i + 1;
                    i++;
                } else if (Character.isWhitespace(c)) {
                    i++;
                } else if (src.startsWith("//", i)) {
                    // A line comment stops at the newline without consuming it, so the next pass
                    // counts that line.
                    while (i < n && src.charAt(i) != '\n') {
                        i++;
                    }
                } else if (src.startsWith("/*", i)) {
                    int close = src.indexOf("*/", i + 2);
                    // An unclosed block comment runs to the end of the source; its newlines are
                    // still counted.
                    int stop = close < 0 ? n : close + 2;
                    for (; i < stop; i++) {
                        if (src.charAt(i) == '\n') {
                            line++;
                            lineStart = i + 1;
                        }
                    }
                } else {
                    break;
                }
            }
            // The column is 1-based: a token at the start of a line gets column 1.
            int column = i - lineStart + 1;
            if (i >= n) {
                // EOF has an empty span at the source length, with the line and column reached
                // after the last skipped text.
                tokens.add(new Token(Kind.EOF, "<EOF>", n, n, line, column));
                return tokens.build();
            }
            int start = i;
            char c = src.charAt(i);
            Kind kind = Kind.OP;
            // Words start with a letter, underscore or dollar sign and may go on with digits as
            // well.
            if (Character.isLetter(c) || c == '_' || c == '$') {
                kind = Kind.WORD;
                while (i < n && (Character.isLetterOrDigit(src.charAt(i)) || src.charAt(i) == '_' || src.charAt(i) == '$')) {
                    i++;
                }
            } else if (Character.isDigit(c)) {
                kind = Kind.NUMBER;
                i = digits(src, i);
                // A fraction is taken only when a digit follows the dot, so "1.foo" lexes as 1,
                // ".", foo, while "3.14" stays one token.
                if (i + 1 < n && src.charAt(i) == '.' && Character.isDigit(src.charAt(i + 1))) {
                    i = digits(src, i + 1);
                }
                // One suffix letter l, L, d or D is kept in the token, as in "10L" or "2.5d".
                if (i < n && "lLdD".indexOf(src.charAt(i)) >= 0) {
                    i++;
                }
            } else if (c == '\'') {
                i++;
                while (i < n && src.charAt(i) != '\'' && src.charAt(i) != '\n') {
                    // A backslash skips the next character, so \' does not end the string; a
                    // trailing backslash can carry i past n, and then the check below fails.
                    i += src.charAt(i) == '\\' ? 2 : 1;
                }
                if (i < n && src.charAt(i) == '\'') {
                    kind = Kind.STRING;
                    i++;
                } else {
                    // An unterminated quote (ended by a newline or the end of the source) becomes
                    // the one-character OP token "'", and lexing resumes just after it.
                    i = start + 1;
                }
            } else {
                // Any other character is at least a one-character OP token; the first matching
                // entry of OPS widens it.
                i++;
                for (String op : OPS) {
                    if (src.startsWith(op, start)) {
                        i = start + op.length();
                        break;
                    }
                }
            }
            // The text is the exact source slice, so string tokens keep their quotes and escapes
            // for unquote.
            tokens.add(new Token(kind, src.substring(start, i), start, i, line, column));
        }
    }

    private static int digits(String src, int i) {
        while (i < src.length() && Character.isDigit(src.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * The value of a string literal token.
     */
    static String unquote(String text) {
        StringBuilder value = new StringBuilder();
        for (int i = 1; i < text.length() - 1; i++) {
            char c = text.charAt(i);
            // A backslash just before the closing quote is kept as a backslash, since no character
            // follows it inside the quotes.
            if (c == '\\' && i + 1 < text.length() - 1) {
                c = text.charAt(++i);
                int k = "nrtbf".indexOf(c);
                if (k >= 0) {
                    c = "\n\r\t\b\f".charAt(k);
                } else if (c == 'u' && i + 4 < text.length() - 1) {
                    c = (char) Integer.parseInt(text.substring(i + 1, i + 5), 16);
                    i += 4;
                }
            }
            value.append(c);
        }
        return value.toString();
    }
}
