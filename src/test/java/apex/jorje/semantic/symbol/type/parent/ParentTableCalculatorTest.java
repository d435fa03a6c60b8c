/*
 * Base class holding the two checks that the parent tests share. Each check adds the type under
 * test and its supporting types to a fresh resolver, runs ParentTableFactory.resolve on that one
 * type, and then inspects the error map and the type's parent table.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.BeforeMethod;

public class ParentTableCalculatorTest {

    /**
     * Replaced before every test method, so types registered for one data row never carry over
     * into the next.
     */
    private SymbolResolver symbols;

    @BeforeMethod
    public final void setUp() {
        symbols = TestSymbolResolvers.createTestSymbols();
    }

    void assertInvalid(
            final String message, final TypeInfo type, final List<TypeInfo> additionalTypes,
            final List<String> expectedErrors
    ) {
        // Resolution state is kept on the type itself, so callers must pass a newly built type; a
        // type that was already resolved fails here.
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(false));

        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();
        symbols.add(type);
        for (final TypeInfo additionalType : additionalTypes) {
            symbols.add(additionalType);
        }
        // Only the main type is resolved directly; the additional types are just added to the
        // resolver so that lookups can find them.
        ParentTableFactory.resolve(errors, symbols, type);

        MatcherAssert.assertThat(message, errors, ErrorMatchers.containsMultiErrors(expectedErrors));
        // Even when errors are reported, the parent table must end up marked as resolved.
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(true));
    }

    void assertValid(
            final TypeInfo type, final List<TypeInfo> additionalTypes,
            final Matcher<Iterable<? extends TypeInfo>> allInterfaces,
            final Matcher<Iterable<? extends TypeInfo>> immediateInterfaces,
            final TypeInfo superType
    ) {
        MatcherAssert.assertThat(type.parents().isResolved(), Matchers.is(false));

        final Multimap<TypeInfo, CompilationException> errors = LinkedListMultimap.create();
        symbols.add(type);
        for (final TypeInfo additionalType : additionalTypes) {
            symbols.add(additionalType);
        }
        ParentTableFactory.resolve(errors, symbols, type);

        // The map is keyed by type, so an empty collection of its grouped values means no error
        // was recorded for any type.
        MatcherAssert.assertThat(errors.asMap().values(), Matchers.empty());
        final ParentTable parents = type.parents();
        MatcherAssert.assertThat(parents.allInterfaces(), allInterfaces);
        MatcherAssert.assertThat(parents.immediateInterfaces(), immediateInterfaces);
        MatcherAssert.assertThat(parents.superType(), IsType.isType(superType));
    }
}
