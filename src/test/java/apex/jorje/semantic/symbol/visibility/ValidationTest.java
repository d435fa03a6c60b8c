/*
 * Gives each visibility test a new ValidationTester that uses the named parser before every test
 * method, so access-evaluator, namespace and version settings never carry over between tests.
 */
package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;

public class ValidationTest {
    protected ValidationTester tester;

    @BeforeMethod
    public final void frameworkSetUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }
}
