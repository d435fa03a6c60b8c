/*
 * Checks the rules for the @TestSetup annotation using the inherited tester. The method must be
 * static, return void and take no parameters. Its class must be marked @IsTest. seeAllData='true'
 * must not appear, either on the class's @IsTest or on the @IsTest of another method in the same
 * class. Exactly one accepted form is shown in validData.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TestSetupRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // The second row nests the "illegal defining type for TestSetup" label as the first
        // argument of modifier.requires, naming IsTest as the missing requirement. The last row
        // fails even though setup itself is correct, because a sibling method uses
        // seeAllData='true'.
        return new Object[][] {
            {
                "@IsTest public class FooTest { @TestSetup void setup(){} }",
                I18nSupport.getLabel(
                    "modifier.requires",
                    AnnotationTypeInfos.TEST_SETUP,
                    Element.METHOD,
                    ModifierTypeInfos.STATIC)
            },
            {
                "public class FooTest { @TestSetup static void setup(){} }",
                I18nSupport.getLabel(
                    "modifier.requires",
                    I18nSupport.getLabel(
                        "modifier.illegal.defining.type.for",
                        AnnotationTypeInfos.TEST_SETUP
                    ),
                    Element.METHOD,
                    AnnotationTypeInfos.IS_TEST)
            },
            {
                "@IsTest public class FooTest { @TestSetup static String setup(){ return 'foo'; } }",
                I18nSupport.getLabel("test.setup.must.return.void")
            },
            {
                "@IsTest public class FooTest { @TestSetup static void setup(String param){} }",
                I18nSupport.getLabel("test.setup.cannot.have.params")
            },
            {
                "@IsTest(seeAllData='true') public class FooTest { @TestSetup static void setup(){} }",
                I18nSupport.getLabel("test.setup.cannot.have.defining.type.see.all.data")
            },
            {
                "@IsTest public class FooTest { @IsTest(seeAllData='true') static void foo(){} " +
                        "@TestSetup static void setup(){} }",
                I18nSupport.getLabel("test.setup.cannot.have.see.all.data")
            },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Expects the single message in the row, with the tester's default settings.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Static, void, no parameters, inside an @IsTest class: the form each invalid row departs
        // from in one way.
        return new Object[][] {
            {"@IsTest public class FooTest { @TestSetup static void setup(){} }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
