/*
 * Checks the rules for the @RemoteAction annotation using the tester inherited from
 * ValidationTest. The rows show that a remote action method must be static and either public or
 * global. The annotation also has a minimum version. The annotation is rejected when the access
 * evaluator reports no remote action permission. A public remote action fails when its class is
 * flagged as a global component. The same public static snippet, which passes at the default
 * version, is reused for the version, permission and global component failures.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class RemoteActionRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // Each row drops one requirement: the first lacks an access modifier, the second lacks
        // static.
        return new Object[][] {
            //  Incorrect scope
            {
                "public class Foo{ @RemoteAction static String m(){ return 'a'; } }",
                I18nSupport.getLabel(
                    "modifier.requires.at.least",
                    AnnotationTypeInfos.REMOTE_ACTION,
                    Element.METHOD,
                    ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC)
            },
            //  Incorrect keyword
            {
                "public class Foo{ @RemoteAction public String m(){ return 'a'; } }",
                I18nSupport.getLabel(
                    "modifier.requires",
                    AnnotationTypeInfos.REMOTE_ACTION,
                    Element.METHOD,
                    ModifierTypeInfos.STATIC)
            },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The annotation accepts generic collection types and Object as return type and as a
        // parameter type.
        return new Object[][] {
            {"public class Foo{ @RemoteAction public static List<String> m(){ return new List<String>(); } }"},
            {"public class Foo{ @RemoteAction public static Object m(){ return null; } }"},
            {"public class Foo{ @RemoteAction public static Object m(Map<String, Object> pars){ return null; } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidVersionData() {
        // The version argument is Version.V170's external form converted to a Double before it is
        // formatted into the label.
        return new Object[][] {
            {
                "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
                I18nSupport.getLabel(
                    "modifier.min.version",
                    AnnotationTypeInfos.REMOTE_ACTION,
                    Element.METHOD,
                        Double.valueOf(Version.V170.toExternal()))
            }
        };
    }

    @Test(dataProvider = "invalidVersionData")
    public void testInvalidVersionData(String code, String expectedError) {
        // Lowering to Version.MIN makes the otherwise valid snippet fail only on the version
        // check.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInvalidPerm() {
        // Turning off the remote action permission on the tester's access evaluator makes the
        // annotation itself unsupported, even on a method that meets every other rule.
        tester.getAccessEvaluator().setHasRemoteActionPerm(false);
        tester.assertFailure(
                "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
            I18nSupport.getLabel(
                "annotation.not.supported",
                AnnotationTypeInfos.REMOTE_ACTION
            )
        );
    }

    @Test
    public void testInvalidPublicMethodInGlobalComponent() {
        // Flagging Foo as a global component makes the public remote action fail with
        // invalid.public.remote.action, although the same snippet passes in testValid.
        tester.getAccessEvaluator().setGlobalComponent("Foo");
        tester.assertFailure(
                "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
            I18nSupport.getLabel(
                "invalid.public.remote.action"
            )
        );
    }
}
