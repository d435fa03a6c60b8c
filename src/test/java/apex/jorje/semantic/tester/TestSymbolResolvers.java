/*
 * Creates a StandardSymbolResolver backed by an ApexCompiler whose compilation input has an empty
 * source list and no additional pass. The no-argument form supplies the test symbol provider, the
 * test access evaluator and no-op query validators.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import com.google.common.collect.ImmutableList;

/**
 * Resolvers of a compilation without sources.
 */
public final class TestSymbolResolvers {

    /**
     * Holds static factories only.
     */
    private TestSymbolResolvers() {
    }

    public static SymbolResolver createTestSymbols() {
        // Each call makes a new TestSymbolProvider, so types added to one resolver's provider do
        // not reach another.
        return createTestSymbols(new TestSymbolProvider(), new TestAccessEvaluator(), new TestQueryValidators.Noop());
    }

    public static SymbolResolver createTestSymbols(SymbolProvider symbolProvider, AccessEvaluator accessEvaluator,
            QueryValidators queryValidators) {
        // The last CompilationInput argument is null where ValidationTester passes its additional
        // pass.
        return new StandardSymbolResolver(ApexCompiler.builder()
                .setInput(new CompilationInput(ImmutableList.of(), symbolProvider, accessEvaluator, queryValidators, null))
                .build());
    }
}
