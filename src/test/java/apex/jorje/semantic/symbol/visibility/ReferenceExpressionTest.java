/*
 * Checks that the validator rejects a reference chain in which a qualifying type, field, property
 * or method is not visible from the referring class, and that the reported error names the first
 * link that fails. Each test compiles its Apex sources through the tester inherited from
 * ValidationTest and compares the errors with labels from I18nSupport. Cross-namespace cases key
 * each source by its namespace in a list multimap.
 */
package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableListMultimap;

import org.testng.annotations.Test;

public class ReferenceExpressionTest extends ValidationTest {
    @Test
    public void testInaccessibleReferenceTypeForVariable() {
        // Because the private inner type is what fails, the error is reported against Foo.InnerFoo
        // and not against its public field s.
        tester.assertFailure(new String[]{
                "public class Foo { private class InnerFoo { public String s; } }",
                "public class Bar { String s = Foo.InnerFoo.s; }"},
                             I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"));
    }

    @Test
    public void testInaccessibleNestedReferenceTypeForVariable() {
        // When the private type is followed by another field, the expected error is that the
        // variable Foo.InnerFoo.f does not exist, not a type visibility error.
        tester.assertFailure(new String[]{
                "public class Foo { public String s; private class InnerFoo { public Foo f; } }",
                "public class Bar { String s = Foo.InnerFoo.f.s; }"},
                             I18nSupport.getLabel("variable.does.not.exist", "Foo.InnerFoo.f"));
    }

    @Test
    public void testInaccessibleReferenceTypeForStaticVariable() {
        // Bar is only public in NAMESPACE_A, so the reference from NAMESPACE_B fails at the type
        // NamespaceA.Bar before the static field i is considered.
        tester.assertFailures(ImmutableListMultimap.<String, String>builder()
                                      .put(TestConstants.NAMESPACE_A,
                                              "public class Bar { public static Integer i; }")
                                      .put(TestConstants.NAMESPACE_B,
                                              "public class Foo { public Integer i = NamespaceA.Bar.i; }")
                                      .build(),
                              I18nSupport.getLabel("type.not.visible", "NamespaceA.Bar"));
    }

    @Test
    public void testPublicMemberOfGlobalTypeInOtherNamespace() {
        // Public members of a global class in NAMESPACE_A are hidden from NAMESPACE_B until
        // NAMESPACE_A is accessible; its global members are visible either way.
        String thing = "global class GlobalThing { public static Integer publicCount; global static Integer count; "
                + "public static void publicMethod() {} }";
        String call = "public class Foo { void m() { NamespaceA.GlobalThing.publicMethod(); } }";
        String read = "public class Bar { Integer i = NamespaceA.GlobalThing.publicCount"
                + " + NamespaceA.GlobalThing.count; }";
        String a = TestConstants.NAMESPACE_A;
        String b = TestConstants.NAMESPACE_B;
        // Each assertFailures call compiles its own pair of sources, so the method call and the
        // field read are checked apart, and each expects its own label.
        tester.assertFailures(ImmutableListMultimap.of(a, thing, b, call),
                I18nSupport.getLabel("method.not.visible", "void NamespaceA.GlobalThing.publicMethod()"));
        tester.assertFailures(ImmutableListMultimap.of(a, thing, b, read),
                I18nSupport.getLabel("variable.not.visible", "NamespaceA.GlobalThing.publicCount"));
        // This changes the tester's access evaluator for the rest of the test, so it must come
        // after the two failure checks.
        tester.getAccessEvaluator().addAccessibleNamespace(Namespaces.create(a));
        // A list multimap keeps both entries under b, so call and read are compiled together here
        // and both must now pass.
        tester.assertSuccesses(ImmutableListMultimap.of(a, thing, b, call, b, read));
    }

    @Test
    public void testInaccessibleReferenceTypeForMethod() {
        // Calling a method through the private inner type still reports the type, not the method,
        // as not visible.
        tester.assertFailure(new String[]{
                "public class Foo { private class InnerFoo { public void foo() {} } }",
                "public class Bar { String s = Foo.InnerFoo.foo(); }"},
                             I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"));
    }

    @Test
    public void testInaccessibleFieldReferenceForField() {
        // The public class Foo is visible, so the failing link is its private field f, reached
        // through an instance field of Bar.
        tester.assertFailure(new String[]{
                "public class Foo { private Foo f; public String s; }",
                "public class Bar { Foo myFoo; String s = myFoo.f.s; }"},
                             I18nSupport.getLabel("variable.not.visible", "Foo.f"));
    }

    @Test
    public void testInaccessiblePropertyReferenceFromField() {
        // The private static sc1 stops the chain before the public property getObject is reached.
        tester.assertFailure(new String[]{
                "public class SomeClass { private static SomeClass sc1; public Object getObject { get; set; }  }",
                "public class TestClass { Object o = SomeClass.sc1.getObject; }"},
                             I18nSupport.getLabel("variable.not.visible", "SomeClass.sc1"));
    }

    @Test
    public void testInaccessiblePropertyReferenceFromField2() {
        // With sc1 now public, the private property is the failing link, and it is reported with
        // the variable.not.visible label under the name SomeClass.getObject.
        tester.assertFailure(new String[]{
                // Flipped the access.
                "public class SomeClass { public static SomeClass sc1; private Object getObject { get; set; }  }",
                "public class TestClass { Object o = SomeClass.sc1.getObject; }"},
                             I18nSupport.getLabel("variable.not.visible", "SomeClass.getObject"));
    }
}
