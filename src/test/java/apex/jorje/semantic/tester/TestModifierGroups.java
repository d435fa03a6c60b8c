/*
 * Holds one modifier group built with no modifiers, shared by tests.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroup;

public final class TestModifierGroups {

    public static final ModifierGroup EMPTY = ModifierGroup.builder().build();

    private TestModifierGroups() {
    }
}
