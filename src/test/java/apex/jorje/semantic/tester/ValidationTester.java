package apex.jorje.semantic.tester;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.Version;
import apex.jorje.services.exception.CompilationException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ListMultimap;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Compiles source strings with the compiler and asserts the errors it reports. Each string is one
 * source; the sources of one call are compiled together. Settings apply to the sources created
 * after they are set. Defaults: anonymous parser, current version, empty namespace, untrusted.
 */
public class ValidationTester {

    private final TestAccessEvaluator accessEvaluator = new TestAccessEvaluator();
    private final TestSymbolProvider symbolProvider = new TestSymbolProvider();
    private ParserWrapper.Type parserType = ParserWrapper.Type.ANONYMOUS;
    private Version version = Version.CURRENT;
    private Namespace namespace = Namespaces.EMPTY;
    private boolean trusted;
    private boolean fileBased;
    private int sizeLimit = Integer.MAX_VALUE;
    private QueryValidators queryValidators = new TestQueryValidators.Noop();
    private AstVisitor<AdditionalPassScope> additionalPass;

    public void setParserType(ParserWrapper.Type parserType) {
        this.parserType = parserType;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public void setNamespace(Namespace namespace) {
        this.namespace = namespace;
    }

    public void setNamespace(String namespace) {
        setNamespace(Namespaces.create(namespace));
    }

    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    public void setFileBased(boolean fileBased) {
        this.fileBased = fileBased;
    }

    /**
     * The longest anonymous source compiled.
     */
    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public void setQueryValidator(QueryValidators queryValidators) {
        this.queryValidators = queryValidators;
    }

    public void setAdditionalPass(AstVisitor<AdditionalPassScope> additionalPass) {
        this.additionalPass = additionalPass;
    }

    public TestAccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    public TestSymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    /**
     * A label of the namespace, "" for the default one.
     */
    public void addTestLabelField(String namespace, String name) {
        symbolProvider.addLabelField(namespace, name);
    }

    public SourceFile createSource(String body) {
        return SourceFile.builder()
                .setBody(body)
                .setNamespace(namespace)
                .setVersion(version)
                .setTrusted(trusted)
                .setFileBased(fileBased)
                .build();
    }

    public ApexCompiler buildCompiler(ParserWrapper.Type type, List<SourceFile> sources) {
        return ApexCompiler.builder()
                .setInput(new CompilationInput(sources, symbolProvider, accessEvaluator, queryValidators,
                        additionalPass))
                .setParserType(type)
                .setSizeLimit(sizeLimit)
                .build();
    }

    public void assertSuccess(String... sources) {
        assertErrors(compile(sources), ImmutableList.of());
    }

    public void assertSuccess(List<String> sources) {
        assertErrors(compile(sources), ImmutableList.of());
    }

    public void assertSuccess(SourceFile... sources) {
        assertErrors(compileSources(Arrays.asList(sources)), ImmutableList.of());
    }

    /**
     * The key of each source is its namespace.
     */
    public void assertSuccesses(ListMultimap<String, String> sourcesByNamespace) {
        assertErrors(compile(sourcesByNamespace), ImmutableList.of());
    }

    public void assertFailure(String source, String... errors) {
        assertErrors(compile(source), Arrays.asList(errors));
    }

    public void assertFailure(String source, List<String> errors) {
        assertErrors(compile(source), errors);
    }

    public void assertFailure(String[] sources, String... errors) {
        assertErrors(compile(sources), Arrays.asList(errors));
    }

    public void assertFailure(List<String> sources, String error) {
        assertErrors(compile(sources), ImmutableList.of(error));
    }

    public void assertFailure(List<String> sources, List<String> errors) {
        assertErrors(compile(sources), errors);
    }

    public void assertFailures(ListMultimap<String, String> sourcesByNamespace, String error) {
        assertErrors(compile(sourcesByNamespace), ImmutableList.of(error));
    }

    public void assertFailures(List<SourceFile> sources, String error) {
        assertErrors(compileSources(sources), ImmutableList.of(error));
    }

    /**
     * The one error must have the expected message and start and end at the expected offsets.
     */
    public void assertLocFailure(String source, CompilationException expected) {
        List<CompilationException> errors = compile(source);
        assertErrors(errors, ImmutableList.of(expected.getError()));
        MatcherAssert.assertThat(offsets(errors.get(0)), Matchers.equalTo(offsets(expected)));
    }

    private List<CompilationException> compile(String... sources) {
        return compile(Arrays.asList(sources));
    }

    private List<CompilationException> compile(List<String> sources) {
        return compileSources(sources.stream().map(this::createSource).collect(Collectors.toList()));
    }

    private List<CompilationException> compile(ListMultimap<String, String> sourcesByNamespace) {
        Namespace saved = namespace;
        ImmutableList.Builder<SourceFile> sources = ImmutableList.builder();
        for (Map.Entry<String, String> entry : sourcesByNamespace.entries()) {
            setNamespace(entry.getKey());
            sources.add(createSource(entry.getValue()));
        }
        namespace = saved;
        return compileSources(sources.build());
    }

    private List<CompilationException> compileSources(List<SourceFile> sources) {
        ApexCompiler compiler = buildCompiler(parserType, sources);
        compiler.compile();
        return compiler.getErrors();
    }

    private static void assertErrors(List<CompilationException> errors, List<String> expected) {
        if (expected.isEmpty()) {
            MatcherAssert.assertThat(errors, Matchers.empty());
        } else {
            MatcherAssert.assertThat(errors, ErrorMatchers.containsErrors(expected));
        }
    }

    private static List<Integer> offsets(CompilationException error) {
        Loc loc = ((SemanticException) error).getLoc();
        return loc instanceof Loc.RealLoc
                ? List.of(((Loc.RealLoc) loc).startIndex, ((Loc.RealLoc) loc).endIndex) : List.of();
    }
}
