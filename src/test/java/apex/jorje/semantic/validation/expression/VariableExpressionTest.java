/*
 * Covers name resolution for variables: undeclared names, unresolved types, scoping across blocks
 * and try/catch/finally, final-field assignment, and static versus instance access. The
 * anonymous-statement tests use the parser type the tester is constructed with. The named-class
 * tests switch to the named parser inside each test, because setUp does not set one. The property
 * tests validate two classes, so that reading or writing a property whose type is a private nested
 * class fails with a visibility label.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VariableExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // The error names the first unresolved segment, so foo.bar = 1 and foo.bar() both report
        // foo, not bar. A bind variable such as :x in a SOQL where clause is checked the same way.
        // A local declared in try or catch is not visible in a sibling clause, the catch variable
        // x is not visible in finally, and a local is not visible before its declaration. An
        // undeclared type Foo is reported even when the assignment after it would otherwise be
        // fine.
        return new Object[][]{
            // Other
            {"foo i;", I18nSupport.getLabel("invalid.unresolved.type", "foo")},
            {"Integer i = load;", I18nSupport.getLabel("variable.does.not.exist", "load")},
            {"store = 1;", I18nSupport.getLabel("variable.does.not.exist", "store")},
            {"Account a = [select id from account where id = :x];", I18nSupport.getLabel("variable.does.not.exist", "x")},
            {"foo.bar = 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"foo.bar();", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"new Map<String, Integer>(i);", I18nSupport.getLabel("variable.does.not.exist", "i")},
            {"new List<String>(i);", I18nSupport.getLabel("variable.does.not.exist", "i")},
            {"new Set<String>(i);", I18nSupport.getLabel("variable.does.not.exist", "i")},

            // try/catch/finally
            {"try { Integer i; } catch (Exception x) { i = 1; } finally { } ", I18nSupport.getLabel("variable.does.not.exist", "i")},
            {"try { } catch (Exception x) { Integer i; } finally { i = 1;} ", I18nSupport.getLabel("variable.does.not.exist", "i")},
            {"try { } catch (Exception x) { } finally { x = 1; } ", I18nSupport.getLabel("variable.does.not.exist", "x")},

            // Block
            {"{ Integer i = j; Integer j; }", I18nSupport.getLabel("variable.does.not.exist", "j")},

            // Anonymous OBJECTS
            {"Foo i; i = null;", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},
            {"Foo i, j; i = j;", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},
            {"{ Foo i; i = null; }", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},
            {"{ Foo i, j; i = j; }", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        // Each invalidAnonymousData row runs here once, with the tester's parser type left as
        // constructed.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        // A static field reached through an instance, as in new Foo().i, gets its own label naming
        // the field and the class. An instance field reached through the class name, from a static
        // block, or from an inner class is reported as not existing.
        return new Object[][]{
           // Final Assignment
           {"public class Foo { static final Integer i; void bar() { i = 5; } }", I18nSupport.getLabel("invalid.final.field.assignment", "i")},
           {"public class Foo { final Integer i; void bar() { i = 5; } }", I18nSupport.getLabel("invalid.final.field.assignment", "i")},

           // Static/non-static context
           {"public class Foo { Integer i; class InnerFoo { { i = 0; } } }", I18nSupport.getLabel("variable.does.not.exist", "i")},
           {"public class Foo { Integer i; { Foo.i = 1; } }", I18nSupport.getLabel("variable.does.not.exist", "i")},
           {"public class Foo { static Integer i; { new Foo().i = 1; } }", I18nSupport.getLabel("invalid.static.variable.context", "i", "Foo")},
           {"public class Foo { Integer i; static { i = 1; } }", I18nSupport.getLabel("variable.does.not.exist", "i")},
           {"public class Foo { Integer i; { Integer j = Foo.i; } }", I18nSupport.getLabel("variable.does.not.exist", "i")},
           {"public class Foo { static Integer i; { Integer j = new Foo().i; } }", I18nSupport.getLabel("invalid.static.variable.context", "i", "Foo")},
           {"public class Foo { Integer i; static { Integer j = i; } }", I18nSupport.getLabel("variable.does.not.exist", "i")},
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        // The parser is set per test rather than in setUp, so the anonymous tests in this class
        // keep the constructed parser type.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validAnonymousData() {
        // In anonymous code, the top-level staticI and i are both accepted from an inner class's
        // instance initializer. In the named case, by contrast, an instance field read from
        // InnerFoo fails.
        return new Object[][]{
            {"static Integer staticI; Integer i; class Foo { { staticI = 0; i = 0; } }"},
        };
    }

    @Test(dataProvider = "validAnonymousData")
    public void testValidAnonymousData(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validNamedData() {
        // The shadowing row declares an instance field and a static field both named foo, and both
        // blocks read foo, along with Type.foo, without error. The final-assignment row accepts
        // writes to final fields in initializers, in the constructor, and through new Type().foo
        // and Type.staticFoo. This contrasts with the writes inside method bar in
        // invalidNamedData.
        return new Object[][]{
           // Shadowing
           {"public class Type {\n" +
            "   Integer foo; \n" +
            "   static Integer foo; \n" +
            "   static { \n" +
            "       Integer i = foo;\n" +
            "   }\n" +
            "   {\n" +
            "       Integer i = foo;\n" +
            "       Integer j = Type.foo;\n" +
            "   }\n" +
            "}"},

           // Final Assignment
           {"public class Type {\n" +
            "   final Integer foo = 0; \n" +
            "   static final Integer staticFoo = 0; \n" +
            "   static { \n" +
            "       staticFoo = 0; \n" +
            "   }\n" +
            "   {\n" +
            "       staticFoo = 0;\n" +
            "       foo = 0; \n" +
            "   }\n" +
            "   Type() {\n" +
            "       staticFoo = 5;\n" +
            "       foo = 5;\n" +
            "   }\n" +
            "   {\n" +
            "       new Type().foo = 5; " +
            "      Type.staticFoo = 5;" +
            "   }\n" +
            "}"},

           // Static Context
           {"public class Foo { static Integer i; class InnerFoo { { i = 0; } } }"},
           {"public class Foo { static Integer i; { i = 1; } }"},
        };
    }

    @Test(dataProvider = "validNamedData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
    
    @Test
    public void testInaccessibleTypeLoad() {
    	tester.setParserType(ParserWrapper.Type.NAMED);
        // InnerFoo is private to Foo but is the declared type of a get-only property. Reading
        // f.someProp from Bar must report the type as not visible, and the expected labels are
        // passed as a one-element list.
        tester.assertFailure(
        		ImmutableList.of(
        				"public class Foo { private class InnerFoo { } public InnerFoo someProp { get; } }",
        				"public class Bar { { Foo f; Object o = f.someProp; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));
    }
    
    @Test
    public void testInaccessibleTypeStore() {
    	tester.setParserType(ParserWrapper.Type.NAMED);
        // This has the same shape as the load case, but the property is set-only and is written
        // from Bar, and the store must report the same visibility label.
        tester.assertFailure(
        		ImmutableList.of(
        				"public class Foo { private class InnerFoo { } public InnerFoo someProp { set; } }",
        				"public class Bar { { Foo f; f.someProp = null; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));
    }
}
