package apex.jorje.semantic.ast.modifier.rule;

/**
 * The kinds of declaration modifiers and annotations are checked on. Messages print them in lower
 * case, properties in the plural.
 */
public enum Element {
    CLASS("class"),
    INTERFACE("interface"),
    ENUM("enum"),
    METHOD("method"),
    CONSTRUCTOR("constructor"),
    FIELD("field"),
    PROPERTY("properties"),
    PARAMETER("parameter"),
    LOCAL("local");

    private final String text;

    Element(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
