/*
 * Checks how dotted references that start with a type name bind through static and instance
 * members, using the tester inherited from ValidationTest.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class ReferenceExpressionTest extends ValidationTest {
    @Test
    public void testIncompleteStaticBind() {
        // Foo.field binds statically, and the chain then looks up badField on Foo instances. The
        // first unknown name in the chain is reported.
        tester.assertFailure(new String[] {
                "public class Foo { public static Foo field; }",
                "public class Bar { { String foo = Foo.field.badField.toString(); } }",
        }, I18nSupport.getLabel("variable.does.not.exist", "badField"));
    }

    @Test
    public void testBindAfterStatic() {
        // The type of instanceField is written foo, and the chain still reaches stringField, so
        // foo resolves to the class Foo.
        tester.assertSuccess(
                "public class Foo { public static Foo staticField; public foo instanceField; public string stringField; }",
                // A static field bind op followed by 2 instance field bind ops,
                // but none of the binds are unqualified.
                "public class Bar { { String str = Foo.staticField.instanceField.stringField; } }");
    }

    @Test
    public void testFieldBindToStaticTypesWithDuplicateName() {
        // Foo has an instance field named foo. Inside a static method, Foo.i must still bind to
        // the class Foo rather than to that field.
        tester.assertSuccess(
                "public class Foo { Integer foo; static Integer i; static void m() { Foo.i = 5; } }");
    }

    @Test
    public void testMethodBindToStaticTypesWithDuplicateName() {
        // The same name clash exists for a method call: Foo.m() binds to the class even though Foo
        // has a field named foo.
        tester.assertSuccess("public class Foo { Integer foo; static void m() { Foo.m(); } }");
    }
}
