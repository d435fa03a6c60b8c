/*
 * Checks the rules for the @ReadOnly annotation on methods, using the tester inherited from
 * ValidationTest. The data shows two ways it is allowed. One is on a static method that also has
 * webService or @RemoteAction. The other is on execute(SchedulableContext) in a class that
 * implements Schedulable; any other name, parameter list or class gives invalid.read.only.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ReadOnlyTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // The first row's last argument joins the two accepted alternatives with ", " into one
        // string, matching how the message lists them. The other rows vary one thing each: the
        // class does not implement Schedulable, execute has no parameter, the method is named foo,
        // or the parameter is an Integer.
        return new Object[][] {
            {
                "global class Foo { @ReadOnly static Integer m() { return 0; } }",
                I18nSupport.getLabel(
                    "modifier.requires.at.least",
                    AnnotationTypeInfos.READ_ONLY,
                    Element.METHOD,
                    ModifierTypeInfos.WEB_SERVICE + ", " + AnnotationTypeInfos.REMOTE_ACTION)
            },
            {
                "global class Foo { @ReadOnly void execute(SchedulableContext ctx) {} }",
                I18nSupport.getLabel("invalid.read.only")
            },
            {
                "global class Foo implements Schedulable{ " +
                    "@ReadOnly void execute() {} " +
                    "global void execute(SchedulableContext ctx) {} }",
                I18nSupport.getLabel("invalid.read.only")
            },
            {
                "global class Foo implements Schedulable{ " +
                    "@ReadOnly void foo(SchedulableContext ctx) {} " +
                    "global void execute(SchedulableContext ctx) {} }",
                I18nSupport.getLabel("invalid.read.only")
            },
            {
                "global class Foo implements Schedulable{ " +
                    "@ReadOnly void execute(Integer i) {} " +
                    "global void execute(SchedulableContext ctx) {} }",
                I18nSupport.getLabel("invalid.read.only")
            }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Uses the inherited tester unchanged, so validation runs with its default settings.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The second row shows @ReadOnly with @RemoteAction also needs static and global on the
        // method.
        return new Object[][] {
            {"global class Foo { @ReadOnly WebService static Integer m() { return 0; } }"},
            {"global class Foo { @ReadOnly @RemoteAction static global Integer m() { return 0; } }"},
            {
                "global class Foo implements Schedulable{ " +
                    "@ReadOnly global void execute(SchedulableContext ctx) {} }"
            }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
