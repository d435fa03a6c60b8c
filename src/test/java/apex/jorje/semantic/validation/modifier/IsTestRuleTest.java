/*
 * Checks the validation rules for @IsTest classes, @TestSetup methods and the testMethod modifier,
 * including the API version gate on SeeAllData. The tester inherited from ValidationTest runs each
 * row of four data providers. The two version tests call setVersion on the tester before
 * asserting, so the chosen version governs the validation of that snippet.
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

public class IsTestRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidIsTestData() {
        // The rules covered here are: @IsTest is refused on inner classes and on virtual classes,
        // and an @IsTest class may not extend Exception. A class that has a SeeAllData=true method
        // may not also hold a @TestSetup method. testMethod needs an @IsTest defining type, which
        // the nested label expresses, and it takes no parameters.
        return new Object[][]{
                // Not on inner classes
                {"public class Foo{ @IsTest public class FooTest {} }",
                        I18nSupport.getLabel("modifier.not.on.top.level.type", AnnotationTypeInfos.IS_TEST)},
                // cannot have invalid modifiers
                {"@IsTest public virtual class Foo{}",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.IS_TEST, Element.CLASS, ModifierTypeInfos.VIRTUAL)},
                // cannot have test setup methods with SeeAllData
                {"@IsTest global class Foo{@IsTest(SeeAllData=true) public static void testA() {} @TestSetup public static void testB() {}}",
                        I18nSupport.getLabel("test.setup.cannot.have.see.all.data")},
                // cannot extend Exception
                {"@IsTest class TestException extends Exception { }",
                        I18nSupport.getLabel("test.class.must.not.be.exception")},
                // testMethod requires an @IsTest defining type
                {"public class MyTest { static testMethod void test1(){} }",
                        I18nSupport.getLabel("modifier.requires",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.TEST_METHOD),
                                Element.METHOD, AnnotationTypeInfos.IS_TEST)},
                // testMethod methods don't take parameters
                {"@IsTest public class MyTest { static testMethod void test1(String case) {} }",
                        I18nSupport.getLabel("test.method.cannot.have.params")},
        };
    }

    @Test(dataProvider = "invalidIsTestData")
    public void testInvalidIsTest(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validIsTestData() {
        // SeeAllData=false alongside @TestSetup passes, unlike the SeeAllData=true case in
        // invalidIsTestData. testMethod is accepted once the class carries @IsTest.
        return new Object[][]{
                {"@IsTest private class Foo {}"},
                {"@IsTest class Foo {}"},
                {"@IsTest(SeeAllData=true) public class Foo {}"},
                {"@IsTest(SeeAllData=false) public class Foo { @TestSetup public static void Method1() {}}"},
                {"@IsTest public class Foo { @TestSetup public static void Method1() {}}"},
                {"@IsTest public class MyTest { static testMethod void test1(){} }"}
        };
    }

    @Test(dataProvider = "validIsTestData")
    public void testValidIsTest(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validIsTestVersionData() {
        return new Object[][]{
                // IsTest may not contain seeAllData prior to 174.0
                {"@IsTest private class Foo { @IsTest public static void testA() {} }", Version.V170},
        };
    }

    @Test(dataProvider = "validIsTestVersionData")
    public void testValidIsTestVersionData(String code, Version version) {
        // The version must be set before assertSuccess so the snippet is validated under it. At
        // V170 a plain @IsTest method passes because it uses no SeeAllData.
        tester.setVersion(version);
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidIsTestVersionData() {
        // At V170 the SeeAllData property alone triggers annotation.property.min.version. The
        // message names seeAllData, @IsTest and V174 in external form.
        return new Object[][]{
                // IsTest may not contain seeAllData prior to 174.0
                {"@IsTest(SeeAllData=true) public class FooTest {}", Version.V170,
                        I18nSupport.getLabel("annotation.property.min.version", "seeAllData", AnnotationTypeInfos.IS_TEST, Version.V174.toExternal())},
        };
    }

    @Test(dataProvider = "invalidIsTestVersionData")
    public void testInvalidIsTestVersion(String code, Version version, String expectedError) {
        tester.setVersion(version);
        tester.assertFailure(code, expectedError);
    }
}
