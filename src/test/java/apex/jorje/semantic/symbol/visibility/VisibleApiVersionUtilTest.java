/*
 * Unit-tests VisibleApiVersionUtil.checkApiVisible, which decides whether a member carrying a
 * VisibleApiVersion annotation can be used from a source at a given API version. Mocked
 * SourceFile, SymbolProvider and AccessEvaluator sit behind a test SymbolResolver and a type built
 * from an empty class named FooClass. Each test stubs the source version, trust flag, namespace or
 * evaluator flags. It then expects either an empty result or an error carrying the min- or
 * max-version label. assertThatVersion holds the shared case of a V160 source against a
 * minApiVersion of 162.
 */
package apex.jorje.semantic.symbol.visibility;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.IsResultWithError;
import apex.jorje.semantic.tester.matchers.IsResultWithValue;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class VisibleApiVersionUtilTest {
    @Mock
    private SourceFile source;
    @Mock
    private SymbolProvider symbolProvider;
    @Mock
    private AccessEvaluator accessEvaluator;
    private SymbolResolver symbols;
    private TypeInfo type;

    @BeforeMethod
    public void setUp() throws Exception {
        // initMocks creates the three @Mock fields, so it must run before any stubbing; because it
        // runs before every test, stubs from one test do not reach the next.
        MockitoAnnotations.initMocks(this);
        // The namespace is stubbed before the type is built from this source;
        // testReservedNamespaceSkipsCheck restubs it and then rebuilds the type.
        Mockito.when(source.getNamespace()).thenReturn(Namespaces.EMPTY);
        type = StandardTypeInfoImpl.builder().setFileBase(source, CompilationUnitBuilder.emptyClass("FooClass"))
                                   .build();
        // The resolver wraps the mocked provider and evaluator, so flags a test stubs on
        // accessEvaluator reach checkApiVisible; the third argument is passed as null.
        symbols = TestSymbolResolvers.createTestSymbols(symbolProvider, accessEvaluator, null);
    }

    @Test
    public void testNoAnnotationProvided() {
        final ModifierGroup modifiers = ModifierGroup
                .builder()
                .addModifiers(ModifierTypeInfos.PUBLIC) // ONLY MODIFIERS
                .build();
        // Without any VisibleApiVersion annotation, a plain PUBLIC modifier yields a result with
        // no value and no error.
        Result<Void> result = VisibleApiVersionUtil.checkApiVisible(symbols, type, "mymethod", modifiers,
                Member.Type.METHOD);
        MatcherAssert.assertThat(result, IsResultWithValue.none());
    }

    @Test
    public void testSourceFileIsTrusted() {
        // A trusted source gets an empty result from the V160 against 162 case that fails in
        // testPresent.
        Mockito.when(source.isTrusted()).thenReturn(true);
        assertThatVersion(null, symbols, IsResultWithValue.none());
    }

    @Test
    public void testMethodMinApiVersion() {
        // A V160 source is below the annotated minimum of 162, so the min-version error is
        // expected, with Method as the member kind for Member.Type.METHOD.
        Mockito.when(source.getVersion()).thenReturn(Version.V160);
        final ModifierGroup modifiers = ModifierGroup
                .builder()
                .addAnnotationAndResolve(JadtFactory.annotationKeyValues("VisibleApiVersion", "minApiVersion", "162"))
                .build()
                .resolve();

        Result<Void> result = VisibleApiVersionUtil
                .checkApiVisible(symbols, type, "mymethod", modifiers, Member.Type.METHOD);

        MatcherAssert.assertThat(result, IsResultWithError
                .error(I18nSupport.getLabel("not.visible.min.version", "Method", "mymethod", "17.0")));
    }

    @Test
    public void testMethodMaxApiVersion() {
        // A CURRENT source against a maxApiVersion of 178 is expected to fail, so this test
        // requires CURRENT to lie past that maximum.
        Mockito.when(source.getVersion()).thenReturn(Version.CURRENT);
        final ModifierGroup modifiers = ModifierGroup
                .builder()
                .addAnnotationAndResolve(JadtFactory.annotationKeyValues("VisibleApiVersion", "maxApiVersion", "178"))
                .build()
                .resolve();
        Result<Void> result = VisibleApiVersionUtil
                .checkApiVisible(symbols, type, "mymethod", modifiers, Member.Type.METHOD);

        MatcherAssert.assertThat(result, IsResultWithError
                .error(I18nSupport.getLabel("not.visible.max.version", "Method", "mymethod", "25.0")));

    }

    @Test
    public void testVariableMinApiVersion() {
        Mockito.when(source.getVersion()).thenReturn(Version.V160);
        // assertThatVersion stubs V160 again itself and checks Member.Type.FIELD, which makes the
        // label say Field.
        assertThatVersion("myvar", symbols,
                IsResultWithError.error(I18nSupport.getLabel("not.visible.min.version", "Field", "myvar", "17.0")));
    }

    @Test
    public void testVariableMaxApiVersion() {
        Mockito.when(source.getVersion()).thenReturn(Version.CURRENT);
        final ModifierGroup modifiers = ModifierGroup
                .builder()
                .addAnnotationAndResolve(JadtFactory.annotationKeyValues("VisibleApiVersion", "maxApiVersion", "178"))
                .build()
                .resolve();
        Result<Void> result = VisibleApiVersionUtil
                .checkApiVisible(symbols, type, "myfield", modifiers, Member.Type.FIELD);
        // Only the error text is compared, through getError, instead of matching the whole Result
        // as the other tests do.
        MatcherAssert.assertThat(result.getError(),
                Matchers.is(I18nSupport.getLabel("not.visible.max.version", "Field", "myfield", "25.0")));
    }

    @Test
    public void testReservedNamespaceSkipsCheck() {
        // Both the source namespace and the evaluator's system-namespace check are stubbed for
        // APEX, and the type is rebuilt to pick up the new namespace; with them, the failing V160
        // against 162 case yields an empty result.
        Mockito.when(source.getNamespace()).thenReturn(Namespaces.APEX);
        Mockito.when(accessEvaluator.isAccessibleSystemNamespace(Namespaces.APEX)).thenReturn(true);
        type = StandardTypeInfoImpl.builder().setFileBase(source, CompilationUnitBuilder.emptyClass("FooClass"))
                .build();
        assertThatVersion(null, symbols, IsResultWithValue.none());
    }

    @Test
    public void testIsSfdcSkipsCheck() {
        // The isSfdc flag alone turns the otherwise failing V160 against 162 case into an empty
        // result.
        Mockito.when(accessEvaluator.isSfdc()).thenReturn(true);
        assertThatVersion(null, symbols, IsResultWithValue.none());
    }

    @Test
    public void testHasInternalSfdcSkipsCheck() {
        // hasInternalSfdc alone likewise skips the check, giving an empty result.
        Mockito.when(accessEvaluator.hasInternalSfdc()).thenReturn(true);
        assertThatVersion(null, symbols, IsResultWithValue.none());
    }

    @Test
    public void testPresent() {
        String memberName = "testVar";
        // Baseline with no trust, namespace or evaluator stubs: Mockito returns false for
        // unstubbed boolean calls, so the V160 source below the 162 minimum gets the min-version
        // error for Field testVar.
        Matcher<Result<Void>> present = IsResultWithError
                .error(I18nSupport.getLabel("not.visible.min.version", "Field", "testVar", "17.0"));
        assertThatVersion(memberName, symbols, present);
    }

    /**
     * Stubs the version here, replacing any the caller set. It builds a resolved minApiVersion 162
     * annotation, checks memberName as a FIELD and applies the matcher; callers expecting an empty
     * result pass a null name.
     */
    private void assertThatVersion(String memberName, SymbolResolver symbols, Matcher<Result<Void>> matcher) {
        Mockito.when(source.getVersion()).thenReturn(Version.V160);
        final ModifierGroup modifiers = ModifierGroup.builder()
                .addAnnotationAndResolve(JadtFactory.annotationKeyValues("VisibleApiVersion", "minApiVersion", "162"))
                .build().resolve();
        Result<Void> result = VisibleApiVersionUtil
                .checkApiVisible(symbols, type, memberName, modifiers, Member.Type.FIELD);
        MatcherAssert.assertThat(result, matcher);
    }
}
