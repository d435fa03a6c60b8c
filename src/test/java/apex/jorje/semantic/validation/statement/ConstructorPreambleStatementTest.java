/*
 * Checks that a subclass of a class with no no-argument constructor is rejected, comparing both
 * the message and the location it reports.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ConstructorPreambleStatementTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Bar declares only Bar(Integer), so there is no Bar() to chain to, either from Foo's
        // explicit no-argument constructor or from the one Foo gets by default. In the first
        // joined source, 69 characters come before the constructor name Foo, which is 3 characters
        // long. In the second, 51 characters come before the class name Foo.
        return new Object[][]{
                {
                        "public virtual class Bar { Bar(Integer i) {} " +
                                "class Foo extends Bar { Foo() {} } }",
                        new SemanticException(JadtTester.loc(69, 3), I18nSupport.getLabel("invalid.default.constructor", "Bar"))
                },
                {
                        "public virtual class Bar { Bar(Integer i) {} " +
                                "class Foo extends Bar { } }",
                        new SemanticException(JadtTester.loc(51, 3), I18nSupport.getLabel("invalid.default.constructor", "Bar"))
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String source, CompilationException expectedError) {
        // Set on each call before the assertion; because the BeforeMethod setup builds a new
        // tester every time, this setting does not carry over into testValid.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertLocFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Returns no rows, so TestNG runs testValid zero times.
        return new Object[][]{};
    }

    @Test(dataProvider = "validData")
    public void testValid(String source) {
        tester.assertSuccess(source);
    }
}
