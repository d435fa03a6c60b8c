/*
 * Checks visibility rules for the SfdcOnly annotation by compiling two sets of Apex sources
 * together: trusted ones placed in the SYSTEM namespace and untrusted ones in the empty namespace.
 * Each test hands its sources to one of two helpers. The helpers compile everything in a single
 * compiler run and then assert either that no errors came out or that the errors match the
 * expected localized messages. Two tests switch on the access evaluator's internal-org flag before
 * compiling.
 */
package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class ApexSfdcOnlyVisibilityTest extends ValidationTest {

    /**
     * Trusted sources go into the list before untrusted ones, and all of them go to one compiler
     * built with the NAMED parser type, so references between the two groups are checked in the
     * same run. The result is whatever getErrors reports after compile.
     */
    private List<CompilationException> compileForSfdcTests(
        String[] trustedSourcesInSystemNamespace,
        String[] untrustedSourcesInEmptyNamespace
    ) {
        List<SourceFile> allSources = new ArrayList<>();

        for (String trustedSource : trustedSourcesInSystemNamespace) {
            allSources.add(
                SourceFile.builder()
                    .setTrusted(true)
                    .setBody(trustedSource)
                    .setNamespace(Namespaces.SYSTEM)
                    .build()
            );
        }

        for (String untrustedSource : untrustedSourcesInEmptyNamespace) {
            allSources.add(
                SourceFile.builder()
                    .setTrusted(false)
                    .setBody(untrustedSource)
                    .setNamespace(Namespaces.EMPTY)
                    .build()
            );
        }

        ApexCompiler compiler =
            tester.buildCompiler(ParserWrapper.Type.NAMED, allSources);
        compiler.compile();
        return compiler.getErrors();
    }

    /**
     * Passes only when the combined compile yields an empty error list.
     */
    private void assertSfdcOnlySuccess(
        String[] trustedSourcesInSystemNamespace,
        String[] untrustedSourcesInEmptyNamespace
    ) {
        List<CompilationException> actualErrors =
            compileForSfdcTests(
                trustedSourcesInSystemNamespace,
                untrustedSourcesInEmptyNamespace
            );

        MatcherAssert.assertThat(actualErrors, Matchers.empty());
    }

    /**
     * Expected messages come from I18nSupport labels, so the check compares rendered text, such as
     * the type.not.visible label filled with System.Foo.
     */
    private void assertSfdcOnlyFailure(
        String[] trustedSourcesInSystemNamespace,
        String[] untrustedSourcesInEmptyNamespace,
        List<String> expectedErrorMessages
    ) {
        List<CompilationException> actualErrors =
            compileForSfdcTests(
                trustedSourcesInSystemNamespace,
                untrustedSourcesInEmptyNamespace
            );

        MatcherAssert.assertThat(
            actualErrors,
            ErrorMatchers.containsErrors(expectedErrorMessages)
        );
    }

    @Test
    void testVisibleForSfdcTypeFromTrusted() {
        // Both Foo and its user Bar are trusted system sources, so the SfdcOnly type is visible to
        // Bar; the untrusted array is left empty.
        assertSfdcOnlySuccess(
            new String[] {
                "@SfdcOnly global class Foo { }",
                "global class Bar { Foo f; }"
            },
            new String[] {
            }
        );
    }

    @Test
    void testNotVisibleForSfdcType() {
        // Bar is untrusted code in the empty namespace, so naming Foo fails. The message uses
        // System.Foo because Foo was compiled in the SYSTEM namespace.
        assertSfdcOnlyFailure(
            new String[] {
                "@SfdcOnly global class Foo { }"
            },
            new String[] {
                "global class Bar { Foo f; }"
            },
            Collections.singletonList(
                I18nSupport.getLabel("type.not.visible", "System.Foo")
            )
        );
    }

    @Test
    void testNotVisibleForSfdcMethod() {
        assertSfdcOnlyFailure(
            new String[] {
                "global class Foo { @SfdcOnly global static void Bar() { } }"
            },
            new String[] {
                "global class Baz { { Foo.Bar(); } }"
            },
            Collections.singletonList(
                I18nSupport.getLabel("method.not.visible", "void System.Foo.Bar()")
            )
        );
    }

    @Test
    void testNotVisibleForMethodWhenTypeIsSfdc() {
        // Only the class carries SfdcOnly, yet the expected error is method.not.visible for the
        // static call, not type.not.visible.
        assertSfdcOnlyFailure(
            new String[] {
                "@SfdcOnly global class Foo { static global void m() { } }"
            },
            new String[] {
                "public class Bar { { Foo.m(); } }"
            },
            Collections.singletonList(
                I18nSupport.getLabel("method.not.visible", "void System.Foo.m()")
            )
        );
    }

    @Test
    void testVisibleForSfdcDisabledMethod() {
        // value='false' on the method lets the untrusted static call compile with no errors.
        assertSfdcOnlySuccess(
            new String[] {
                "global virtual class Foo { @SfdcOnly(value='false') global static void Bar() { } }"
            },
            new String[] {
                "public class Baz { { Foo.Bar(); } }"
            }
        );
    }

    @Test
    void testVisibleForSfdcDisabledMethodWhenTypeIsSfdc() {
        // Even with SfdcOnly on Foo itself, the method-level value='false' lets the untrusted call
        // Foo.Bar() compile with an empty error list, so no type error is reported either.
        assertSfdcOnlySuccess(
            new String[] {
                "@SfdcOnly global virtual class Foo { @SfdcOnly(value='false') global static void Bar() { } }"
            },
            new String[] {
                "public class Baz { { Foo.Bar(); } }"
            }
        );
    }

    @Test
    void testVisibleTypeFromInternalSfdcOrg() {
        // The flag is set on the tester's access evaluator before the helper compiles, so the
        // compile sees it; with it set, the untrusted reference to the SfdcOnly type is accepted.
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        assertSfdcOnlySuccess(
            new String[] {
                "@SfdcOnly global class Foo { }"
            },
            new String[] {
                "public class Bar { { Foo f; } }"
            }
        );
    }

    @Test
    void testVisibleMethodFromInternalSfdcOrg() {
        // The same flag lets an untrusted caller reach a static method annotated with SfdcOnly.
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        assertSfdcOnlySuccess(
            new String[] {
                "global class Foo { @SfdcOnly static global void m() { } }"
            },
            new String[] {
                "public class Bar { { Foo.m(); } }"
            }
        );
    }


}
