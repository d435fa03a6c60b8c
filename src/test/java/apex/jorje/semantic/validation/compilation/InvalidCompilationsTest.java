/*
 * Gives malformed declarations to the named parser and checks that each one produces its listed
 * errors. The rows show that the keyword global is rejected as the name of an enum, interface,
 * class or trigger and as a type parameter name. They also show that a nested class declaration
 * ending in a semicolon instead of a body reports a syntax error.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InvalidCompilationsTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // Rows are Object arrays because the second element is a String array, which lets one
        // source expect more than one error. The foo<global> row expects two errors: the
        // unexpected token, and the separate report that type parameters are not supported.
        return new Object[][]{
                new Object[] {
                        "public enum global {}",
                        new String[] {
                                I18nSupport.getLabel("unexpected.token", "global")
                        }
                },
                new Object[] {
                        "public interface global {}",
                        new String[] {
                                I18nSupport.getLabel("unexpected.token", "global")
                        }
                },
                new Object[] {
                        "public class global {}",
                        new String[] {
                                I18nSupport.getLabel("unexpected.token", "global")
                        }
                },
                new Object[] {
                        "trigger global {}",
                        new String[] {
                                I18nSupport.getLabel("unexpected.token", "global")
                        }
                },
                new Object[] {
                        "public class foo<global> {}",
                        new String[] {
                                I18nSupport.getLabel("unexpected.token", "global"),
                                I18nSupport.getLabel("type.parameters.not.supported")
                        }
                },
                new Object[] {
                        "public class foo { class t; }",
                        new String[] {
                                I18nSupport.getLabel("unexpected.syntax", "mismatched input ';' expecting LCURLY")
                        }
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        // Arrays.asList turns the row's array into the list form that this assertFailure overload
        // takes.
        tester.assertFailure(code, Arrays.asList(expectedErrors));
    }
}
