/*
 * Checks @VisibleApiVersion bounds on global members of a trusted class. The class is compiled
 * together with a second class Foo that references one member from an instance initializer. The
 * same nine rows drive four tests that differ only in Foo's version and trust. The reference
 * passes at V176, inside the declared range. It passes at V200 when Foo is trusted. It fails with
 * a minimum-version message at V174 and with a maximum-version message at V180. memberName and
 * type are used only to build the two failure messages.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import java.util.Arrays;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VisibleApiVersionTest extends ValidationTest {
    /**
     * Built once and shared by every test. It is marked trusted and has no version of its own set.
     * field3 has no global access and is reached only through prop2's getter and setter inside the
     * class.
     */
    private static final SourceFile SOURCE = SourceFile.builder()
            .setBody(
                "global class FTestMinApiVersionClass {\n"
                + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                + "    global static integer field1;\n"
                + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                + "    global integer field2;\n"
                + "    //make sure that classes can access their own fields\n"
                + "    @VisibleApiVersion(MaxApiVersion='172')\n"
                + "    private integer field3;\n"
                + "\n"
                + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                + "    global static integer prop1 {get; set;}\n"
                + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                + "    global integer prop2 {get {return field3;} set {field3 = value;} }\n"
                + "\n"
                + "    @VisibleApiVersion(MinApiVersion='176' MaxApiVersion='178')\n"
                + "    global static void foo() {}\n"
                + "}\n")
            .setTrusted(true)
            .build();

    @DataProvider
    Object[][] visibleApiVersionData() {
        // Each row is {reference statement, member name, kind label for the message}. Each static
        // and instance field and property is both assigned and read, and the static method is
        // called.
        return new Object[][]{
            {"FTestMinApiVersionClass.foo();", "foo", "Method"},
            {"FTestMinApiVersionClass.prop1 = 7;", "prop1", "Property"},
            {"Integer i = FTestMinApiVersionClass.prop1;", "prop1", "Property"},
            {"new FTestMinApiVersionClass().prop2 = 7;", "prop2", "Property"},
            {"Integer i = new FTestMinApiVersionClass().prop2;", "prop2", "Property"},
            {"FTestMinApiVersionClass.field1 = 7;", "field1", "Field"},
            {"Integer i = FTestMinApiVersionClass.field1;", "field1", "Field"},
            {"new FTestMinApiVersionClass().field2 = 7;", "field2", "Field"},
            {"Integer i = new FTestMinApiVersionClass().field2;", "field2", "Field"},
        };
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testVisibleApiVersion(String referenceSource, String memberName, String type) {
        // String.format places the statement inside "{ }" in Foo's body, so it runs as an instance
        // initializer of Foo.
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V176)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();

        // Both source files go to the tester together so that Foo's reference can resolve
        // FTestMinApiVersionClass.
        tester.assertSuccess(SOURCE, source);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testTrustedVisibleApiVersion(String referenceSource, String memberName, String type) {
        // V200 is beyond the declared maximum, yet the trusted flag makes the reference pass.
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V200)
                .setTrusted(true)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();

        tester.assertSuccess(SOURCE, source);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testLessThanVisibleApiVersion(String referenceSource, String memberName, String type) {
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V174)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();

        // The expected message uses the literal "24.0" as its version argument, with the row's
        // kind and member name.
        String error = I18nSupport.getLabel("not.visible.min.version",
                type,
                memberName,
                "24.0");

        // Validates both files together and expects the reference in Foo to report this error.
        tester.assertFailures(Arrays.asList(SOURCE, source), error);
    }

    @Test(dataProvider = "visibleApiVersionData")
    public void testGreaterThanVisibleApiVersion(String referenceSource, String memberName, String type) {
        SourceFile source = SourceFile.builder()
                .setVersion(Version.V180)
                .setBody(String.format("public class Foo { { %s } }", referenceSource))
                .build();

        // The maximum-version message uses the literal "25.0", with the same kind and member name
        // arguments as the minimum case.
        String error = I18nSupport.getLabel("not.visible.max.version",
                type,
                memberName,
                "25.0");

        tester.assertFailures(Arrays.asList(SOURCE, source), error);
    }
}
