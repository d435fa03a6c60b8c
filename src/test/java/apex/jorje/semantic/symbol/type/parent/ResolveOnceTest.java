/*
 * Registers two interfaces that extend each other and resolves them three times with one shared
 * error map. It checks that every call returns and that the map then matches a circular-definition
 * error for each interface.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Test to ensure that circular dependencies between two types don't cause an infinite recursion loop
 */
public class ResolveOnceTest {

    private SymbolResolver symbols;

    @BeforeMethod
    public final void setUp() {
        symbols = TestSymbolResolvers.createTestSymbols();
    }

    @Test
    public void testResolveOnce() {
        final TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();
        final TypeInfo interfaceFooExtendsBar = TypeInfoTester.createInterfaceFooExtendsBar();

        symbols.add(interfaceBarExtendsFoo);
        symbols.add(interfaceFooExtendsBar);

        // Shared by all three resolve calls, so the final assertion sees the errors from every
        // call together.
        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();

        ParentTableFactory.resolve(errors, symbols, interfaceBarExtendsFoo);
        ParentTableFactory.resolve(errors, symbols, interfaceFooExtendsBar);
        // Resolving Bar a second time, after both types have gone through resolution, exercises
        // the path for a type that is already resolved.
        ParentTableFactory.resolve(errors, symbols, interfaceBarExtendsFoo);

        // Unlike the data-driven tests, these labels receive the TypeInfo objects rather than name
        // strings.
        MatcherAssert.assertThat(
                errors,
                ErrorMatchers.containsMultiErrors(
                        I18nSupport.getLabel("circular.definition", interfaceBarExtendsFoo),
                        I18nSupport.getLabel("circular.definition", interfaceFooExtendsBar)));
    }
}
