/*
 * Gives rule tests a new test symbol resolver, an empty source file and a resolved type Foo built
 * from an empty class unit. All three are recreated before each test method, so no state carries
 * between tests.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;

import org.testng.annotations.BeforeMethod;

/**
 * Base of the rule tests: a fresh resolver and a plain referencing class Foo for each method.
 */
public abstract class ResolveRuleTest {

    protected SymbolResolver symbols;
    protected SourceFile source;
    protected TypeInfo referencingType;

    @BeforeMethod
    public void setUpResolveRule() {
        symbols = TestSymbolResolvers.createTestSymbols();
        source = SourceFile.builder().build();
        // Foo's file base is the same empty source that subclasses see in source.
        referencingType = StandardTypeInfoImpl.builder()
                .setFileBase(source, CompilationUnitBuilder.emptyClass("Foo"))
                .buildResolved();
    }
}
