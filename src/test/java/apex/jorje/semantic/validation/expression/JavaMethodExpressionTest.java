/*
 * Checks validation of java: static method calls. With the trusted setting on, a call to a static
 * method of a resolvable Java class validates. A bare name, an unknown class, a non-static method,
 * an unknown argument variable and an unknown method each report their own message. With the
 * setting off, even a valid call is rejected as illegal. setUp turns the setting on for every
 * invocation, and the not-trusted test turns it off itself.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaMethodExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Default for every test here. Because the tester is rebuilt per invocation,
        // testInvalidNotTrusted can override this without affecting other tests.
        tester.setTrusted(true);
    }

    @DataProvider
    Object[][] invalidData() {
        // A zero-argument Integer.toString() is reported as not static, while an unknown method is
        // reported with its full signature, void foo(), followed by the class name.
        return new Object[][]{
                {"java:foo();", I18nSupport.getLabel("invalid.java.expression")},
                {"java:foo.bar();", I18nSupport.getLabel("invalid.java.expression.class.not.found", "foo")},
                {"java:java.lang.Integer.toString();", I18nSupport.getLabel("invalid.java.expression.method.not.static", "toString", "java.lang.Integer")},
                {"java:java.lang.Integer.valueOf(foo);", I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"java:java.lang.Integer.foo();", I18nSupport.getLabel("invalid.java.expression.method.not.found", "void foo()", "java.lang.Integer")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNotTrustedData() {
        return new Object[][]{
                {"java:java.lang.Integer.valueOf(1);", I18nSupport.getLabel("illegal.java.expression")},
        };
    }

    @Test(dataProvider = "invalidNotTrustedData")
    public void testInvalidNotTrusted(String code, String expectedError) {
        // Applied after setUp's setTrusted(true). The call here is the same one validData accepts,
        // so only this setting changes the outcome.
        tester.setTrusted(false);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"java:java.lang.Integer.valueOf(1);"},
                {"Integer i = java:java.lang.Integer.valueOf(1);"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testAmbiguousJavaType() {
        // Both constructors can take a null argument, one through a java:java.lang.Byte parameter
        // and one through Integer. The call new Foo(null) must still validate with no error.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(Arrays.asList(
                "public class Foo { public Foo(java:java.lang.Byte b) {} public Foo(Integer i) {} }",
                "public class Bar { { new Foo(null); } }"
        ));
    }
}
