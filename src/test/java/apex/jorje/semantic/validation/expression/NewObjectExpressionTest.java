/*
 * Covers validation of new expressions for user classes, built-in types, SObjects and Visualforce
 * components. The cases include constructor lookup, types that cannot be constructed, unresolved
 * and abstract types, and the visibility of inner classes. The valid rows and the two standalone
 * tests switch to the NAMED parser so that snippets can be full class declarations. Expected
 * messages are built from the same type constants and signatures that the validator reports.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewObjectExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The unknown.constructor message formats its parameter list from a signature built with
        // one Integer parameter, which matches the single argument 10 in new Foo(10). new
        // Account('foo') fails because an SObject takes only name = value pairs, not positional
        // arguments, as the valid SObject row shows.
        return new Object[][] {
                // Unknown constructor
                { "class Foo{} Foo f = new Foo(10);",
                        I18nSupport.getLabel("unknown.constructor", "Foo",
                                SignatureFactory.create("<init>", TypeInfos.VOID, TypeInfos.INTEGER)
                                        .getSignatureParameters()) },

                { "Exception e = new Exception();",
                        I18nSupport.getLabel("type.not.constructable", TypeInfos.EXCEPTION) },

                { "String str = new String();",
                        I18nSupport.getLabel("type.not.constructable", TypeInfos.STRING) },

                // Variable doesn't exist
                { "class Foo{} Foo f = new Foo(foo);",
                        I18nSupport.getLabel("variable.does.not.exist", "foo") },

                { "new Foo();", I18nSupport.getLabel("invalid.unresolved.type", "Foo") },

                { "new AggregateResult();", I18nSupport.getLabel("sobject.not.constructable",
                        InternalTypeInfos.SOBJECT_AGGREGATE_RESULT) },

                { "new Account('foo');", I18nSupport.getLabel("invalid.normal.constructor", "Account") },

                // Abstract
                { "abstract class Foo {} new Foo();", I18nSupport.getLabel("invalid.new.abstract", "Foo") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Every valid row is a whole class declaration, which is why testValid switches parsers
        // before validating.
        return new Object[][] {
                { "public class Bar { class Foo{ public Foo(){} } Foo f = new Foo(); }" },
                { "public class Bar { class Foo{ public Foo(Integer i, String str){} } Foo f = new Foo(10, 'abc'); }" },
                // REVIEW: Do we want to allow the constructor to be called on primitives?
                { "public class Foo{ public void Bar(){ new java:java.lang.Double(0); } }" },

                // Components
                { "public class Foo{ public void Bar(){ new Component.Apex.Page(); new Component.Apex.Page(name = 'foo'); } }" },

                // SObject
                { "public class Foo{ public void Bar(){ new Account(); new Account(name = 'foo'); } }" },
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // The NAMED parser is needed for these class-level snippets, and trusted mode is turned on
        // for every valid row.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.setTrusted(true);
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // There are two compilation units: Foo declares a private inner class, and Bar tries to
        // construct it. Because InnerFoo resolves, the reported error concerns visibility rather
        // than an unresolved type.
        tester.assertFailure(
                ImmutableList.of("public class Foo { private class InnerFoo { } }", "public class Bar { { new Foo.InnerFoo(); } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));

    }

    @Test
    public void testInvalidVFComponentConstructor() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // A component takes only name = value initializers, like an SObject, so a positional
        // argument gives the same invalid.normal.constructor label used for Account.
        tester.assertFailure(ImmutableList.of("public class Foo { private void Bar() { new Component.Apex.Page('foo'); } }"),
                ImmutableList.of(I18nSupport.getLabel("invalid.normal.constructor", "Component.Apex.Page")));
    }
}
