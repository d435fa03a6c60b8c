/*
 * Each member exposes its name, defining type and modifiers, and the nested Type enum labels each
 * kind of member with printable text.
 */
package apex.jorje.semantic.symbol.member;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A method, field or property of a type.
 */
public interface Member {

    enum Type {
        METHOD("Method"),
        FIELD("Field"),
        PROPERTY("Property");

        private final String text;

        Type(String text) {
            this.text = text;
        }

        /**
         * Prints the stored text, so FIELD shows as "Field" rather than as its constant name.
         */
        @Override
        public String toString() {
            return text;
        }
    }

    String getName();

    TypeInfo getDefiningType();

    ModifierGroup getModifiers();
}
