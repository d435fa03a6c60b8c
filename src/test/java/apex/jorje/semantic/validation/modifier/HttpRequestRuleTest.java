/*
 * Checks the validation rules for @RestResource classes and their HTTP verb annotations by running
 * Apex snippets through the tester inherited from ValidationTest. Two TestNG data providers supply
 * the rows: invalidData pairs each snippet with its expected message, and validData holds snippets
 * that must pass. testInvalid and testValid run once per row. testVersion and
 * testReservedNamespaceNotAllowed each change a tester setting before making one check. Expected
 * messages are built from label keys and type-info constants rather than literal text, so each row
 * depends on the key and on the order of its arguments.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class HttpRequestRuleTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // The Map row expects "Map<Integer, Integer>" with a space after the comma, although the
        // source has none, so the message uses the type's printed name, not the source text. Set
        // and Map<Integer,Integer> are rejected as HttpGet return types, while validData accepts
        // List and Map<String,Integer> on other verbs. The last row of the first group nests one
        // label inside another: the defining type of an @httpGet method must carry @RestResource.
        return new Object[][]{
                {"@RestResource(urlMapping='/myRestAPI/*') public class Foo{}",
                        I18nSupport.getLabel("modifier.requires", AnnotationTypeInfos.REST_RESOURCE, Element.CLASS, ModifierTypeInfos.GLOBAL)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static Set<Integer> m(){return new Set<Integer>();} }",
                        I18nSupport.getLabel("method.does.not.support.return.type", AnnotationTypeInfos.HTTP_GET, "Set<Integer>")},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static Map<Integer,Integer> m(){return new Map<Integer,Integer>();} }",
                        I18nSupport.getLabel("method.does.not.support.return.type", AnnotationTypeInfos.HTTP_GET, "Map<Integer, Integer>")},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global void m(){} }",
                        I18nSupport.getLabel("modifier.requires", AnnotationTypeInfos.HTTP_PUT, Element.METHOD, ModifierTypeInfos.STATIC)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut static void m(String urlParam1, String urlParam2){} }",
                        I18nSupport.getLabel("modifier.requires", AnnotationTypeInfos.HTTP_PUT, Element.METHOD, ModifierTypeInfos.GLOBAL)},
                {"@RestResource(urlMapping='/myRestAPI/*') @IsTest global class Foo{ @httpPatch global static testMethod void m(){} }",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.HTTP_PATCH, Element.METHOD, ModifierTypeInfos.TEST_METHOD)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpDelete @future  global static void m(){} }",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.HTTP_DELETE, Element.METHOD, AnnotationTypeInfos.FUTURE)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet global static void m(String param){} }",
                        I18nSupport.getLabel("invalid.method.with.parameters", AnnotationTypeInfos.HTTP_GET)},
                {"global class Foo{ @httpGet global static void m(){} }",
                        I18nSupport.getLabel("modifier.requires",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", AnnotationTypeInfos.HTTP_GET),
                                Element.METHOD, AnnotationTypeInfos.REST_RESOURCE)},

                // Checks for multiple occurrences of the annotation
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static void m(){} @httpGet  global static void m1(){}}",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.HTTP_GET)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPost  global static void m(){} @httpPost  global static void m1(){}}",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.HTTP_POST)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPut  global static void m(){} @httpPut  global static void m1(){}}",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.HTTP_PUT)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPatch  global static void m(){} @httpPatch  global static void m1(){}}",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.HTTP_PATCH)},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpDelete  global static void m(){} @httpDelete  global static void m1(){}}",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.HTTP_DELETE)},

                // Not allowed on fields.
                {"public class Foo{ @RestResource(urlMapping='/myRestAPI/*') Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.REST_RESOURCE, Element.FIELD)},
                {"public class Foo{ @HttpGet Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.HTTP_GET, Element.FIELD)},
                {"public class Foo{ @HttpDelete Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.HTTP_DELETE, Element.FIELD)},
                {"public class Foo{ @HttpPut Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.HTTP_PUT, Element.FIELD)},
                {"public class Foo{ @HttpPost Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.HTTP_POST, Element.FIELD)},
                {"public class Foo{ @HttpPatch  Integer num; }",
                        I18nSupport.getLabel("modifier.is.not.allowed", AnnotationTypeInfos.HTTP_PATCH, Element.FIELD)}
        };
    }

    /**
     * Runs once per invalidData row and hands the snippet and its single expected message to
     * tester.assertFailure.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) { tester.assertFailure(code, expectedError); }

    @DataProvider
    Object[][] validData() {
        // Every row declares global static methods inside a global @RestResource class. This
        // contrasts with invalidData, where dropping global or static is an error. HttpPut may
        // take the enclosing class Foo as a parameter and may return Foo as null.
        return new Object[][] {
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPost global static List<Integer> m(){return new List<Integer>();} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPatch global static Map<String,Integer> m(){return new Map<String,Integer>();} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpDelete global static void m(){} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpGet global static void m(){} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global static void m(Foo f) {} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global static Foo m() { return null; } }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Runs once per validData row.
        tester.assertSuccess(code);
    }

    @Test
    public void testVersion() {
        // RestResource requires at least 172.0.
        tester.setVersion(Version.V170);
        // V170 is set below V172, the version named in the message, so an otherwise empty global
        // class fails on the annotation alone. The expected text uses V172.toExternal() rather
        // than the enum itself.
        tester.assertFailure("@RestResource(urlMapping='/myRestAPI/*') global class Foo { }",
                I18nSupport.getLabel("modifier.min.version", AnnotationTypeInfos.REST_RESOURCE, Element.CLASS, Version.V172.toExternal()));
    }

    @Test
    public void testReservedNamespaceNotAllowed() {
        // Registers SYSTEM as a reserved namespace before assertFailure runs. The row's
        // expectation that System.Iterable<Integer> is an unsupported HttpPut parameter type
        // depends on this registration being made first.
        tester.getAccessEvaluator().addReservedNamespace(Namespaces.SYSTEM);
        tester.assertFailure("@RestResource(urlMapping='/myRestAPI/*') global class Foo { @HttpPut global static  void m(System.Iterable<Integer> i) {} }",
                I18nSupport.getLabel("method.does.not.support.parameter.type", AnnotationTypeInfos.HTTP_PUT, "System.Iterable<Integer>"));
    }
}
