/*
 * Tests IdentifierValidator.check and hasValidCharacters against every IdentifierValidator.Type.
 * The defining type is an empty resolved class "foo" whose source is a mock reporting
 * Version.CURRENT unless a test stubs it otherwise. Reserved words, scalar type names and reserved
 * type names all go through the shared testReserved helper, which asserts one expected Check for
 * every name in a collection. Other tests cover length limits and the character rules.
 */
package apex.jorje.semantic.symbol.member;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.Is.is;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.common.iterable.CaseInsensitiveSet;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.services.Version;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class IdentifierValidatorTest {

    /**
     * The concatenation gives "a_1foo0bar24": it starts with a letter, has one underscore and
     * several digits, and unlike "a__5" has no run of underscores.
     */
    private static final String VALID_IDENTIFIER = "a_1foo" + "0bar" + "24";

    /**
     * Holds the Apex names of the scalar types that may be used as identifiers, collected into a
     * CaseInsensitiveSet.
     */
    private static final Set<String> VALID_NAMES = CaseInsensitiveSet.builder()
            .addAll(IdentifierValidator.VALID_SCALAR_AS_IDENTIFIERS.stream()
                    .map(TypeInfo.TO_APEX_NAME)
                    .collect(Collectors.toSet()))
            .build();

    @Mock
    private SourceFile source;

    private TypeInfo definingType;

    /**
     * Runs before each test, so the version stubbing in testVersionedScalar and the reassignment
     * in testTrustedClassNameMaxLength do not carry into other tests.
     */
    @BeforeMethod
    public void setUp() {
        MockitoAnnotations.initMocks(this);

        definingType =
                StandardTypeInfoImpl.builder()
                        .setFileBase(source, CompilationUnitBuilder.emptyClass("foo"))
                        .buildResolved();

        Mockito.when(source.getVersion()).thenReturn(Version.CURRENT);
    }

    @Test
    public void testReserved() {
        // Reserved words are rejected with RESERVED_NAME for every type except METHOD, which
        // accepts them.
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            IdentifierValidator.Check expected =
                    type == IdentifierValidator.Type.METHOD
                            ? IdentifierValidator.Check.VALID
                            : IdentifierValidator.Check.RESERVED_NAME;
            testReserved(expected, IdentifierValidator.RESERVED, type);
        }
    }

    @Test
    public void testScalar() {
        // Every known Apex type name that is not in VALID_NAMES. These names behave like reserved
        // words, rejected for every type except methods.
        final Set<String> invalidNames =
                Sets.difference(TypeInfoTables.TYPES_BY_APEX_NAME.keySet(), VALID_NAMES);

        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            IdentifierValidator.Check expected =
                    type == IdentifierValidator.Type.METHOD
                            ? IdentifierValidator.Check.VALID
                            : IdentifierValidator.Check.RESERVED_NAME;
            testReserved(expected, invalidNames, type);
        }

        // Every allowed scalar name passes for every type.
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            testReserved(IdentifierValidator.Check.VALID, VALID_NAMES, type);
        }
    }

    @Test
    public void testVersionedScalar() {
        // Only the source version differs from the default setup; at Version.MIN the name "time"
        // must be valid for every type.
        Mockito.when(source.getVersion()).thenReturn(Version.MIN);

        final Collection<String> versionedNames = ImmutableSet.of("time");
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            testReserved(IdentifierValidator.Check.VALID, versionedNames, type);
        }
    }

    @Test
    public void testReservedType() {
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            // Reserved type names are rejected only for class, interface and exception
            // declarations; every other type accepts them.
            IdentifierValidator.Check expected =
                    type == IdentifierValidator.Type.CLASS
                                    || type == IdentifierValidator.Type.INTERFACE
                                    || type == IdentifierValidator.Type.EXCEPTION
                            ? IdentifierValidator.Check.RESERVED_TYPE
                            : IdentifierValidator.Check.VALID;
            testReserved(expected, IdentifierValidator.RESERVED_TYPE, type);
        }
    }

    /**
     * Checks each name on its own with the final argument false, so a failing assertion reports
     * the first offending name together with the type.
     */
    private void testReserved(
            IdentifierValidator.Check expected,
            Collection<String> reservedSet,
            IdentifierValidator.Type type) {
        for (String name : reservedSet) {
            assertThat(
                    name + " should not be valid for " + type,
                    IdentifierValidator.get().check(definingType, name, type, false),
                    is(expected));
        }
    }

    @Test
    public void testMaxLength() {
        // A 256-character name is TOO_LONG for every type.
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            assertThat(
                    IdentifierValidator.get().check(definingType, Strings.repeat("a", 256), type, true),
                    is(IdentifierValidator.Check.TOO_LONG));
        }
    }

    /**
     * Even with a trusted source, a 256-character class name is TOO_LONG.
     */
    @Test
    public void testTrustedClassNameMaxLength() {
        definingType =
                StandardTypeInfoImpl.builder()
                        .setFileBase(TestConstants.TRUSTED_SOURCE, CompilationUnitBuilder.emptyClass("foo"))
                        .buildResolved();

        assertThat(
                IdentifierValidator.get()
                        .check(
                                definingType,
                                Strings.repeat("a", 256),
                                IdentifierValidator.Type.CLASS,
                                true),
                is(IdentifierValidator.Check.TOO_LONG));
    }

    /**
     * With the default mock source, a 41-character class name is already TOO_LONG, a much lower
     * limit than the 256-character cases.
     */
    @Test
    public void testNonTrustedClassNameMaxLength() {
        assertThat(
                IdentifierValidator.get()
                        .check(
                                definingType,
                                Strings.repeat("a", 41),
                                IdentifierValidator.Type.CLASS,
                                true),
                is(IdentifierValidator.Check.TOO_LONG));
    }

    @Test
    public void testInvalidCharacter() {
        // A lone digit fails with INVALID_CHARACTER for every type.
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            assertThat(
                    IdentifierValidator.get().check(definingType, "5", type, false),
                    is(IdentifierValidator.Check.INVALID_CHARACTER));
        }
    }

    @Test
    public void testInvalidCharacters() {
        // The cases cover three rules: letters and underscores pass, while "$" and "%" fail
        // wherever they appear. A leading digit fails and the empty string fails. "a__5" also
        // fails.
        assertThat(IdentifierValidator.get().hasValidCharacters("a"), is(true));
        assertThat(IdentifierValidator.get().hasValidCharacters("$"), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters("_"), is(true));
        assertThat(IdentifierValidator.get().hasValidCharacters("5"), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters("a_"), is(true));
        assertThat(IdentifierValidator.get().hasValidCharacters("a%"), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters("a$"), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters("a__5"), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters(""), is(false));
        assertThat(IdentifierValidator.get().hasValidCharacters(VALID_IDENTIFIER), is(true));
    }

    @Test
    public void testValidName() {
        // The sample identifier passes for every type with the final argument true.
        for (IdentifierValidator.Type type : IdentifierValidator.Type.values()) {
            assertThat(
                    IdentifierValidator.get().check(definingType, VALID_IDENTIFIER, type, true),
                    is(IdentifierValidator.Check.VALID));
        }
    }
}
