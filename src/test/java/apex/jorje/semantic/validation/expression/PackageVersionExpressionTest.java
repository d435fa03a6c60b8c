/*
 * Checks Package.Version.<major>.<minor> and Package.Version.Request expressions. Without a
 * namespace, a version is rejected outright. With the APEX namespace, a numeric version must be
 * registered with the tester's access evaluator, and other names after Package.Version are parse
 * errors.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PackageVersionExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @Test
    public void testInvalidEmptyNamespace() {
        tester.assertFailure("Package.Version v = Package.Version.1.0;",
                I18nSupport.getLabel("package.version.requires.namespace"));
    }

    @Test
    public void testInvalidPackageVersion() {
        tester.setNamespace(Namespaces.APEX);
        // The namespace is set but 1.0 has not been registered, so the version itself is reported
        // as invalid.
        tester.assertFailure("Package.Version v = Package.Version.1.0;",
                I18nSupport.getLabel("package.version.invalid", "1.0"));
    }

    @Test
    public void testInvalidPackageVersionRequest() {
        tester.setNamespace(Namespaces.APEX);
        // foo is neither a version number nor Request, so parsing fails at that token.
        tester.assertFailure("Package.Version v = Package.Version.foo;", I18nSupport.getLabel("unexpected.token", "foo"));
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                { "Package.Version v = Package.Version.1.0;" },
                { "Package.Version v = Package.Version.Request;" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.setNamespace(Namespaces.APEX);
        // Registering 1.0 for APEX makes Package.Version.1.0 valid; the Request row runs under the
        // same setup.
        tester.getAccessEvaluator().addValidPackageVersion(Namespaces.APEX, new StructuredVersion(1,0));
        tester.assertSuccess(source);
    }
}
