/*
 * Checks which expressions may stand alone as statements. Every invalidTopLevel row must fail with
 * the single invalid-expression-statement message. Every validTopLevel row must pass; these rows
 * assign, increment, decrement, call a method or construct an object.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ExpressionStatementTest {
    private ValidationTester tester;

    /**
     * Each method gets a new tester that is trusted, placed in the APEX namespace, and given
     * version 1.0 of that namespace as a valid package version, which is the version the
     * Package.Version.1.0 row names.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setTrusted(true);
        tester.setNamespace(Namespaces.APEX);
        tester.getAccessEvaluator().addValidPackageVersion(Namespaces.APEX, new StructuredVersion(1, 0));
    }

    @DataProvider
    Object[][] invalidTopLevel() {
        // Each row only computes or reads a value and assigns nothing: literals, operators, field
        // and array reads, type literals, queries and a version reference. Wrapping i++ in
        // parentheses makes it invalid, even though a bare i++ is accepted in validTopLevel.
        return new Object[][]{
                {
                        "true ? 17 : 29;"
                },
                {
                        "~0;"
                },
                {
                        "1 + 1;"
                },
                {
                        "Long l; l instanceof Integer;"
                },
                {
                        "1 < 2;"
                },
                {
                        "Trigger.new;"
                },
                {
                        "Integer[] i; i[0];"
                },
                {
                        "Integer i; i;"
                },
                {
                        "java:java.lang.Integer.MAX_VALUE;"
                },
                {
                        "String.class;"
                },
                {
                        "1729;"
                },
                {
                        "Integer i; (i++);"
                },
                {
                        "[ FIND 'foobar' ];"
                },
                {
                        "[ SELECT x FROM Account ];"
                },
                {
                        "Package.Version.1.0;"
                }
        };
    }

    @Test(dataProvider = "invalidTopLevel")
    public void testInvalidTopLevelExpression(String statement) {
        tester.assertFailure(statement, I18nSupport.getLabel("invalid.expression.statement"));
    }

    @DataProvider
    Object[][] validTopLevel() {
        // The java: rows together show that calling a method on a Java type is a valid statement,
        // while reading a Java static field is not.
        return new Object[][]{
                {
                        "Integer i; i = 1729;"
                },
                {
                        "Integer i; ++i;"
                },
                {
                        "Integer i; i++;"
                },
                {
                        "Integer i; --i;"
                },
                {
                        "Integer i; i--;"
                },
                {
                        "System.assert(true);"
                },
                {
                        "java:java.lang.Integer.valueOf(1729);"
                },
                {
                        "new List<String>();"
                }
        };
    }

    @Test(dataProvider = "validTopLevel")
    public void testValidTopLevelExpression(String statement) {
        tester.assertSuccess(statement);
    }

}
