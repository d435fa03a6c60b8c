/*
 * Checks that declaring several fields of a type not visible from the declaring class yields the
 * visibility message only once.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class FieldDeclarationStatementsTest extends ValidationTest {

    @Test
    public void testTypeNotVisibleReturnsOneError() {
        // InnerClass is private to OuterClass, and the three names a, b and c share one declared
        // type.
        tester.assertFailure(
                new String[]{
                        "public class OuterClass { private class InnerClass { } }",
                        "public class Foo { OuterClass.InnerClass a, b, c; }",
                },
                I18nSupport.getLabel("type.not.visible", "OuterClass.InnerClass")
        );
    }
}
