/*
 * Checks validation of local variable declarations: reserved and overlong names, mismatched
 * initializers, the Void type, unresolved types and names, and duplicates within one block. The
 * Void declaration fails by default, and a separate test reruns it after changing the tester's
 * version.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.base.Strings;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VariableDeclarationTest {

    /**
     * 256 characters long, used both in the snippet and as the label argument, so the expected
     * message quotes the whole name.
     */
    private static final String LONG_NAME = Strings.repeat("a", 256);

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each snippet is wrapped in braces to form a block. Initializing a String with true gives
        // illegal.assignment with BOOLEAN as the source type and STRING as the target. Declaring i
        // twice in one block gives duplicate.variable.
        return new Object[][] {
                {
                        "{ String array; }",
                        I18nSupport.getLabel("invalid.reserved.name.identifier", "array")
                },
                {
                        "{ String " + LONG_NAME + "; }",
                        I18nSupport.getLabel("identifier.too.long", LONG_NAME)
                },
                {
                        "{ String str = true; }",
                        I18nSupport.getLabel("illegal.assignment", TypeInfos.BOOLEAN, TypeInfos.STRING)
                },
                {
                        "{ Void var; }",
                        I18nSupport.getLabel("invalid.void.variable")
                },
                {
                        "{ Foo f; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                },
                {
                        "{ Integer i = foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "{ Integer i; Integer i; }",
                        I18nSupport.getLabel("duplicate.variable", "i")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                { "{ String str; }" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validVersionData() {
        return new Object[][] {
                { "{ Void var; }" }
        };
    }

    /**
     * Uses the same snippet that invalidData rejects, so only the version setting changes the
     * outcome.
     */
    @Test(dataProvider = "validVersionData")
    public void test168Versioning(String code) {
        // At the minimum version a void variable declaration is accepted.
        tester.setVersion(Version.MIN);
        tester.assertSuccess(code);
    }

}
