/*
 * Checks validation of Map and List construction expressions written inside full class
 * declarations. When one Map has both an unresolved key type and an invisible value type, both
 * errors are reported. SObject as a Map value type or List element type is rejected at
 * Version.V162 and accepted at Version.V164. Each test gets a new tester set to the NAMED parser.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.Lists;

import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class CollectionExpressionUtilsTest {

    private ValidationTester tester;


    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Every snippet here is a complete class declaration, so every test in this class runs
        // with the NAMED parser type.
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @Test
    public void testNoBailingOnUnresolvedTypeError() {
        List<String> sources = Lists.newArrayList("public class Foo { private class InnerFoo { } }",
            "public class C { { Object o = new Map<X, Foo.InnerFoo>(); } }");
        // Both messages are expected from one run: X is unresolved, and Foo.InnerFoo is not
        // visible from C. Together they show that validation continues after the first error.
        List<String> errors = Lists.newArrayList(I18nSupport.getLabel("invalid.unresolved.type", "X"),
            I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"));

        tester.assertFailure(sources, errors);
    }

    @Test
    public void testSObjectFailsAsMapValueTypePre164() {
        // The version is set before the assertion so that validation runs under it. Each
        // version-pair test gets a new tester, so a version never carries over to the next test.
        tester.setVersion(Version.V162);
        tester.assertFailure(
                "public class C { { Object o = new Map<Integer, SObject>(); } }",
                I18nSupport.getLabel("invalid.sobject.map")
        );
    }

    @Test
    public void testSObjectWorksAsMapValueTypeFrom164() {
        tester.setVersion(Version.V164);
        tester.assertSuccess("public class C { { Object o = new Map<Integer, SObject>(); } }");
    }

    @Test
    public void testSObjectFailsAsListElementTypePre164() {
        tester.setVersion(Version.V162);
        tester.assertFailure(
                "public class C { { Object o = new List<SObject>(); } }",
                I18nSupport.getLabel("invalid.sobject.list")
        );
    }

    @Test
    public void testSObjectWorksAsListElementTypeFrom164() {
        tester.setVersion(Version.V164);
        tester.assertSuccess("public class C { { Object o = new List<SObject>(); } }");
    }
}
