/*
 * Tests how @SfdcOnly limits the use of types and members declared in trusted sources of the
 * System namespace by untrusted sources in the empty namespace. compileForSfdcTests builds a
 * single compiler over both groups of sources. The two assert helpers then check either that no
 * errors came back or that the expected messages are present. Passing cases name an @SfdcOnly type
 * in property and method signatures, casts, instanceof, class literals, generic arguments and
 * subclasses. Failing cases, all inside a global class, report field and local declarations,
 * construction and @SfdcOnly method calls as not visible.
 */
package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class SfdcOnlySelectedVisibilityTest extends ValidationTest {
    /**
     * Returns the collected compiler errors without asserting anything, so callers decide what
     * counts as success; an empty list simply adds no sources from that group.
     */
    private List<CompilationException> compileForSfdcTests(
            final List<String> trustedSourcesInSystemNamespace, final List<String> untrustedSourcesInEmptyNamespace) {
        final ImmutableList.Builder<SourceFile> builder = ImmutableList.builder();
        for (final String trustedSource : trustedSourcesInSystemNamespace) {
            // Trust and namespace are set again before each createSource call so that every source
            // is created under its own group's settings; after both loops the tester is left
            // untrusted in the empty namespace.
            tester.setTrusted(true);
            tester.setNamespace(Namespaces.SYSTEM);
            builder.add(tester.createSource(trustedSource));
        }
        for (final String untrustedSource : untrustedSourcesInEmptyNamespace) {
            tester.setTrusted(false);
            tester.setNamespace(Namespaces.EMPTY);
            builder.add(tester.createSource(untrustedSource));
        }
        // All sources share one compile, which lets untrusted code refer to the trusted System
        // types; getErrors is read only after compile has run.
        final ApexCompiler compiler = tester.buildCompiler(ParserWrapper.Type.NAMED, builder.build());
        compiler.compile();
        return compiler.getErrors();
    }

    private void assertSfdcOnlySuccess(final List<String> trustedSourcesInSystemNamespace,
            final List<String> untrustedSourcesInEmptyNamespace) {
        final List<CompilationException> actualErrors = compileForSfdcTests(trustedSourcesInSystemNamespace,
                untrustedSourcesInEmptyNamespace);
        MatcherAssert.assertThat(actualErrors, Matchers.empty());
    }

    private void assertSfdcOnlyFailure(final List<String> trustedSourcesInSystemNamespace,
            final List<String> untrustedSourcesInEmptyNamespace, final List<String> expectedErrorMessages) {
        final List<CompilationException> actualErrors = compileForSfdcTests(trustedSourcesInSystemNamespace,
                untrustedSourcesInEmptyNamespace);
        // Unlike the success helper, this does not require an empty list; it hands the actual
        // errors and the expected labels to ErrorMatchers.containsErrors.
        MatcherAssert.assertThat(actualErrors, ErrorMatchers.containsErrors(expectedErrorMessages));
    }

    @Test
    public void testVisibleTypePropertyDeclaration() {
        // Here a public Bar uses Foo only as a property type and compiles cleanly, while the
        // global Bar with a plain Foo field in testNotVisibleTypeFieldDeclaration fails.
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { public Foo someProperty { get; set; } }"));
    }

    @Test
    public void testVisibleTypeExtended() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global virtual class Foo { }"),
                ImmutableList.of("public class Bar extends Foo { }"));
    }

    @Test
    public void testVisibleTypeCast() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { { Object a; Object b = (Foo)a; } }"));
    }

    @Test
    public void testVisibleTypeInstanceOf() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { { Object a; Boolean b = a instanceof Foo; } }"));
    }

    @Test
    public void testVisibleTypeClass() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { { Object o = Foo.class; } }"));
    }

    @Test
    public void testVisibleTypeGenericArgument() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { { List<Foo> o; } }"));
    }

    @Test
    public void testVisibleTypeReturnTypeInMethodCall() {
        // The untrusted caller never names Foo; it only calls a global method whose return type is
        // the @SfdcOnly Foo.
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }",
                        "global class Bar { global Foo method() { return null; } }"),
                ImmutableList.of("public class Baz { { Bar b; b.method(); } }"));
    }

    @Test
    public void testVisibleTypeParameterInMethodCall() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }",
                        "global class Bar { global void method(Foo f) { } }"),
                ImmutableList.of("public class Baz { { Object o; Bar b; b.method((Foo)o); } }"));
    }

    @Test
    public void testVisibleTypeInNewMethodReturnType() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { Foo m() { return null; } }"));
    }

    @Test
    public void testVisibleTypeInNewMethodParameter() {
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("public class Bar { void m(Foo f) { } }"));
    }

    @Test
    public void testVisibleTypeOnCallingStaticMethod() {
        // The method opts out with @SfdcOnly(value='false'), so the static call through the
        // @SfdcOnly type passes.
        assertSfdcOnlySuccess(ImmutableList.of(
                        "@SfdcOnly global class Foo { @SfdcOnly(value='false') global static void method() { } }"),
                ImmutableList.of("public class Bar { { Foo.method(); } }"));
    }

    @Test
    void testNotVisibleTypeFieldDeclaration() {
        // Labels name the type with a System prefix because the trusted sources are compiled in
        // Namespaces.SYSTEM.
        assertSfdcOnlyFailure(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("global class Bar { Foo f; }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "System.Foo")));
    }

    @Test
    void testNotVisibleTypeLocalDeclaration() {
        assertSfdcOnlyFailure(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("global class Bar { { Foo f; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "System.Foo")));
    }

    @Test
    void testNotVisibleTypeNewObjectExpression() {
        // Construction is reported against the implicit no-argument constructor, shown as void
        // System.Foo.<init>(), rather than as a type error.
        assertSfdcOnlyFailure(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("global class Bar { { Object o = new Foo(); } }"),
                ImmutableList.of(I18nSupport.getLabel("method.not.visible", "void System.Foo.<init>()")));
    }

    @Test
    void testNotVisibleTypeNewObjectExpressionVersion() {
        // Same sources as the previous test, but at Version.V184 construction compiles cleanly;
        // the version has to be set before compileForSfdcTests builds the compiler.
        this.tester.setVersion(Version.V184);
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { }"),
                ImmutableList.of("global class Bar { { Object o = new Foo(); } }"));
    }

    @Test
    void testVisibleInnerClassInSfdcOnlyOuterClassInExplicitNamespace() {
        // With the internal-Sfdc flag on, the global inner class of an @SfdcOnly outer class can
        // be named through its explicit System prefix.
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        assertSfdcOnlySuccess(ImmutableList.of("@SfdcOnly global class Foo { global class Bar { } }"),
                ImmutableList.of("public class Baz { { System.Foo.Bar x; } }"));
    }

    @Test
    public void testVisibleMethodOnOverride() {
        // Overriding an @SfdcOnly virtual method in an untrusted subclass passes, whereas calling
        // one fails in testNotVisibleMethodCall.
        assertSfdcOnlySuccess(ImmutableList.of(
                        "global virtual class Foo { @SfdcOnly global virtual void method() { } }"),
                ImmutableList.of("public class Bar extends Foo { public override void method() { } }"));
    }

    @Test
    void testNotVisibleMethodCall() {
        assertSfdcOnlyFailure(ImmutableList.of("global class Foo { @SfdcOnly global void method() { } }"),
                ImmutableList.of("global class Bar { { Foo f; f.method(); } }"),
                ImmutableList.of(I18nSupport.getLabel("method.not.visible", "void System.Foo.method()")));
    }

}
