/*
 * Bundles what ApexCompiler needs for one run: the sources plus the caller's symbol provider,
 * access evaluator, query validators and an optional extra visitor. The compiler walks the sources
 * in list order, and that order decides the order in which errors are reported.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

/**
 * The sources of one compilation and what the caller provides for them.
 */
public class CompilationInput {

    /**
     * An immutable copy taken at construction, so later changes to the caller's collection never
     * reach the compiler; a null element makes copyOf throw.
     */
    private final List<SourceFile> sources;
    private final SymbolProvider symbolProvider;
    private final AccessEvaluator accessEvaluator;
    /**
     * Handed to each source's validation scope when that source is parsed.
     */
    private final QueryValidators queryValidators;
    /**
     * ApexCompiler runs this after every other stage, and only over units with no errors; null
     * skips the pass.
     */
    private final AstVisitor<AdditionalPassScope> additionalPass;

    /**
     * The additional pass may be null.
     */
    public CompilationInput(Collection<SourceFile> sources, SymbolProvider symbolProvider,
            AccessEvaluator accessEvaluator, QueryValidators queryValidators,
            AstVisitor<AdditionalPassScope> additionalPass) {
        this.sources = ImmutableList.copyOf(sources);
        this.symbolProvider = symbolProvider;
        this.accessEvaluator = accessEvaluator;
        this.queryValidators = queryValidators;
        this.additionalPass = additionalPass;
    }

    public List<SourceFile> getSources() {
        return sources;
    }

    public SymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    public AccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    public QueryValidators getQueryValidators() {
        return queryValidators;
    }

    public AstVisitor<AdditionalPassScope> getAdditionalPass() {
        return additionalPass;
    }
}
