/*
 * Checks the interface-implementation rules that are applied once types are resolved. These cover
 * methods an interface requires but a class does not supply, mismatched return types, non-visible
 * or deprecated implementations, and interfaces spread across two namespaces. Each test takes rows
 * from a data provider and asserts failure with a localized message, or success, through a
 * ValidationTester created again before every method.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableListMultimap;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PostTypeResolveVisitorTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    /**
     * Every expected message names the concrete class at fault and the interface method's full
     * signature.
     */
    @DataProvider Object[][] invalidData() {
        // Row two fails because integer foo() does not match String foo(). Row three fails because
        // a private foo does not satisfy the interface. In row four the abstract Base only
        // redeclares area() as abstract, so the concrete subclass Lazy is reported as missing
        // Decimal Shape.area().
        return new Object[][]{
                new Object[] {
                        "interface Foo { void foo(); } class BarOne implements Foo { }",
                        I18nSupport.getLabel("interface.implementation.missing.method", "BarOne", "void Foo.foo()"),
                },
                new Object[] {
                        "interface Foo { String foo(); } class BarOne implements Foo { integer foo(); }",
                        I18nSupport.getLabel("interface.implementation.missing.method", "BarOne", "String Foo.foo()"),
                },
                new Object[] {
                        "interface Foo { void foo(); } class BarOne implements Foo { private void foo() {} }",
                        I18nSupport.getLabel("interface.implementation.method.not.visible", "BarOne", "void Foo.foo()", "Foo"),
                },
                new Object[] {
                        "interface Shape { Decimal area(); } abstract class Base implements Shape { "
                                + "public abstract Decimal area(); } class Lazy extends Base { }",
                        I18nSupport.getLabel("interface.implementation.missing.method", "Lazy", "Decimal Shape.area()"),
                },
        };
    }

    @Test(dataProvider="invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider Object[][] invalidComplexData() {
        return new Object[][]{
                new Object[] {
                        Arrays.asList(
                                "global interface Foo { void foo(); }",
                                "global class BarOne implements Foo { @deprecated global void foo() {} }"
                        ),
                        I18nSupport.getLabel("interface.implementation.method.deprecated", "void Foo.foo()"),
                }
        };
    }

    @Test(dataProvider="invalidComplexData")
    public void testComplexInvalid(List<String> code, String expectedError) {
        // The deprecated case is run with the NAMED parser.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    /**
     * Each row holds the sources for NamespaceA as an array, one NamespaceB source, and the
     * expected error. BarOne implements I2 but defines only foo, so bar, inherited by I2 from the
     * global I1, is reported. Both names in the message are namespace-qualified, for example
     * NamespaceB.BarOne.
     */
    @DataProvider Object[][] invalidNamespaceData() {
        return new Object[][]{
                new Object[] {
                new String[] { "global interface I2 extends I1 { void foo(); }",
                               "global interface I1 { void bar(); }"
                             },
                "public class BarOne implements NamespaceA.I2 { public void foo() {}}",
                I18nSupport.getLabel("interface.implementation.missing.method", "NamespaceB.BarOne", "void NamespaceA.I1.bar()"),
                },
        };
    }

    @Test(dataProvider="invalidNamespaceData")
    public void testInvalidNamespaceData(String[] sourcesInNamespaceA, String sourcesInNamespaceB, String error) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // putAll files each array element under NAMESPACE_A, and put adds the single source under
        // NAMESPACE_B. The whole multimap is then validated as one set of namespaced sources.
        tester.assertFailures(ImmutableListMultimap.<String, String>builder()
                                                                 .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
                                                                 .put(TestConstants.NAMESPACE_B, sourcesInNamespaceB)
                                                                 .build(),
                          error);
    }

    /**
     * Same layout as invalidNamespaceData, except that I1 is public instead of global. For that
     * source set, BarOne in NamespaceB defining only foo is expected to pass.
     */
    @DataProvider Object[][] validNamespaceData() {
        return new Object[][]{
                new Object[] {
                       new String[] { "global interface I2 extends I1 { void foo(); }",
                                      "public interface I1 { void bar(); }"
                                    },
                       "public class BarOne implements NamespaceA.I2 { public void foo() {}}",
                  },
        };
    }

    @Test(dataProvider="validNamespaceData")
    public void testValidNamespaceData(String[] sourcesInNamespaceA, String sourcesInNamespaceB) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccesses(ImmutableListMultimap.<String, String>builder()
                                                                 .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
                                                                 .put(TestConstants.NAMESPACE_B, sourcesInNamespaceB)
                                                                 .build());
    }

    /**
     * In row one, BarTwo gets foo from its superclass BarOne, and that satisfies interface Bar.
     * The three abstract-class rows show that an abstract implementer may leave an interface
     * method unimplemented, private, or with a different return type without error.
     */
    @DataProvider Object[][] validData() {
        return new Object[][]{
                new Object[] {
                        "interface Foo { void foo(); } interface Bar { void foo(); } class BarOne implements Foo { " +
                                "public void foo() {} } class BarTwo extends BarOne implements Bar { }",
                },
                new Object[] {
                        "interface Foo { void foo(); } abstract class BarOne implements Foo { private void foo() {} } ",
                },
                new Object[] {
                        "interface Foo { void foo(); } abstract class BarOne implements Foo { } ",
                },

                new Object[] {
                        "interface Foo { void foo(); } abstract class BarOne implements Foo { Integer foo() { return 1; } } ",
                },
        };
    }

    @Test(dataProvider="validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
