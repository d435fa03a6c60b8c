/*
 * Checks local variable declarations. Reserved or overlong names, a mismatched initializer, void
 * types, an unresolved type and an unknown initializer variable must each fail with their own
 * message. String str; must pass, and Void var; passes only at the minimum version.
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

public class FieldDeclarationTest {
    /**
     * Holds 256 characters and serves as both the declared identifier and the argument of the
     * expected message.
     */
    private static final String LONG_NAME = Strings.repeat("a", 256);

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // In the illegal-assignment row, TypeInfos.BOOLEAN is the first label argument and the
        // declared String type the second. Both Void and void produce the same
        // invalid-void-variable message.
        return new Object[][]{
                {" String array;",
                        I18nSupport.getLabel("invalid.reserved.name.identifier", "array")
                },
                {" String " + LONG_NAME + ";",
                        I18nSupport.getLabel("identifier.too.long", LONG_NAME)
                },
                {"String str = true;",
                        I18nSupport.getLabel("illegal.assignment", TypeInfos.BOOLEAN, TypeInfos.STRING)
                },

                {"Void var;", I18nSupport.getLabel("invalid.void.variable")},
                {"Foo f;", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},
                {"Integer i = foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"void i;", I18nSupport.getLabel("invalid.void.variable")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {
                        "String str;"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String source) {
        tester.assertSuccess(source);
    }

    @DataProvider
    Object[][] validVersionData() {
        return new Object[][]{
                {
                        "Void var;"
                }
        };
    }

    @Test(dataProvider = "validVersionData")
    public void test168Versioning(String source) {
        // Version.MIN is set before assertSuccess. The same Void var; source fails in invalidData
        // at the default version, so this rule depends on the version.
        tester.setVersion(Version.MIN);
        tester.assertSuccess(source);
    }

}
