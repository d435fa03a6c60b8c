/*
 * Compiles Apex sources with the tester inherited from ValidationTest and checks overload binding
 * for methods and constructors. Calls whose arguments match several overloads equally well must
 * fail with the localized ambiguous.method.signature message. Implementations of an interface with
 * overloads for related types must compile. Two single tests cover an argument deep in an
 * inheritance chain that is reported ambiguous between a superclass and Object, and a static and
 * an instance overload in one class.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class AmbiguousBindTest extends ValidationTest {

    /**
     * A three-level chain, Foo0 <- Foo1 <- Foo2, shared by every unambiguous case.
     */
    private static final String FOO_0 = "public virtual class Foo0 {}";
    private static final String FOO_1 = "public virtual class Foo1 extends Foo0 {}";
    private static final String FOO_2 = "public virtual class Foo2 extends Foo1 {}";

    @DataProvider
    Object[][] ambiguousBindingData() {
        // Each row holds the sources compiled together and the expected error. The rendered
        // signature shows a null literal as null and constructors as <init>, so this(null) and
        // super(null) appear as void <init>(null).
        return new Object[][] {
                {
                        ImmutableList.of(
                                "public class Foo { void foo(Integer i) {} void foo(Long l) {} { foo(null); } }"
                        ),
                        I18nSupport.getLabel("ambiguous.method.signature", "void foo(null)")
                },
                {
                        ImmutableList.of(
                                "public class Foo { public void foo(Integer i1, Integer i2) {} public void foo(Integer i, Long l) {} }",
                                "public class Bar { { new Foo().foo(1, null); } }"
                        ),
                        I18nSupport.getLabel("ambiguous.method.signature", "void foo(Integer, null)")
                },
                {
                        ImmutableList.of(
                                "public class Foo { public Foo(Integer i) {} public Foo(String s) {} public Foo() { this(null); } }"
                        ),
                        I18nSupport.getLabel("ambiguous.method.signature", "void <init>(null)")
                },
                {
                        ImmutableList.of(
                                "public virtual class Foo { public Foo(Integer i) {} public Foo(String s) {} public Foo() { } }",
                                "public class Bar extends Foo { public Bar() { super(null); } }"
                        ),
                        I18nSupport.getLabel("ambiguous.method.signature", "void <init>(null)")
                }
        };
    }

    @Test(dataProvider = "ambiguousBindingData")
    public void testAmbiguousBinding(List<String> source, String error) {
        tester.assertFailure(source, error);
    }

    @DataProvider
    Object[][] unambiguousBindingData() {
        // In each row, FooImpl declares bodiless methods against IFoo's overloads for Foo1 and
        // Foo2: matching both, covering both with Foo0, or mixing Foo1 and Foo0. Only success is
        // checked.
        return new Object[][] {
                {ImmutableList.of(FOO_0, FOO_1, FOO_2,
                        "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                        "public class FooImpl implements IFoo { public void foo(Foo1 f); public void foo(Foo2 f); }"
                )},
                {ImmutableList.of(FOO_0, FOO_1, FOO_2,
                        "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                        "public class FooImpl implements IFoo { public void foo(Foo0 f); }"
                )},
                {ImmutableList.of(FOO_0, FOO_1, FOO_2,
                        "public interface IFoo { void foo(Foo1 f); void foo(Foo2 f); }",
                        "public class FooImpl implements IFoo { public void foo(Foo1 f); public void foo(Foo0 f); }"
                )}
        };
    }

    @Test(dataProvider = "unambiguousBindingData")
    public void testUnambiguousBinding(List<String> source) {
        tester.assertSuccess(source);
    }

    @Test
    public void testObjectDistance() {
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        builder.add("global virtual class Foo0 {}");
        // i runs from 0 to 10 and adds Foo1 through Foo11, each extending the previous class, so
        // Foo10 sits ten levels below Foo0.
        for (int i = 0; i <= 10; i++) {
            builder.add("global virtual class Foo" + (i + 1) + " extends Foo" + i + " {}");
        }
        // m(new Foo10()) matches both m(Foo0) and m(Object), and the expected failure shows
        // neither is preferred for an argument this deep.
        builder.add("global class Bar { void m(Foo0 f) {} void m(Object o) {} { m(new Foo10()); } }");

        tester.assertFailure(builder.build(), I18nSupport.getLabel("ambiguous.method.signature", "void m(Foo10)"));
    }

    @Test
    public void testMethodClash() {
        // A static foo(Long) beside an instance foo(Integer) must fail with
        // cannot.override.static.method naming both signatures, not bind as ordinary overloads.
        tester.assertFailure(
                "public class Foo { static void foo(Long i) {} void foo(Integer i) {} }",
                I18nSupport.getLabel("cannot.override.static.method", "void Foo.foo(Long)", "void Foo.foo(Integer)")
        );
    }
}
