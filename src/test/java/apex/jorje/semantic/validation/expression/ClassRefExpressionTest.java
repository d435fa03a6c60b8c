/*
 * Checks that a class literal such as NonExistentType.class is rejected when its type can't be
 * resolved, or when it names a private inner class of another class. The tester is inherited from
 * ValidationTest.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class ClassRefExpressionTest extends ValidationTest {

    @Test
    public void testInaccessibleType() {
        // Both sources are validated together, so Bar can name Foo but gets the visibility error
        // for Foo's private InnerFoo.
        tester.assertFailure(
                new String[]{"public class Foo { private class InnerFoo { } }",
                        "public class Bar { { Type t = Foo.InnerFoo.class; } }"},
                I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")
        );
    }

    @Test
    public void testUnresolvedType() {
        tester.assertFailure(
                new String[]{"public class foo { Type t = NonExistentType.class;}"},
                I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType")
        );
    }
}
