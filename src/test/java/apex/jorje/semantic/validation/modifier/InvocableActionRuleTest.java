/*
 * Checks the validation rules for @InvocableMethod and @InvocableVariable using the tester
 * inherited from ValidationTest. invalidData and validData drive single-snippet tests.
 * validMultiFileData and invalidMultiFileData instead pass an ImmutableList of two class sources
 * to the tester's list overloads, so that a method in one class can take a List of a type declared
 * in the other. Apart from the method name, the two multi-file rows differ in whether Bar's field
 * carries @InvocableVariable. That annotation decides whether List<Bar> is accepted as a parameter
 * type.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InvocableActionRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // For modifier.requires.at.least, the allowed modifiers are passed as one string joined
        // with ", ", not as separate arguments. An invocable method may take at most one
        // parameter, and that parameter must be a list, so Integer yields accepts.list.types with
        // TypeInfos.INTEGER. The private inner class row nests the illegal-defining-type label as
        // the first argument of modifier.cannot.be. The property row passes the literals
        // "InvocableVariable" and "properties" instead of constants.
        return new Object[][]{
                // Modifiers check
                {"public class Foo { @InvocableMethod private static void bar(List<String> lst) {} }",
                        I18nSupport.getLabel("modifier.requires.at.least", AnnotationTypeInfos.INVOCABLE_METHOD, Element.METHOD,
                                ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC)},
                {"public class Foo { @InvocableMethod public void bar(List<String> lst){} }",
                        I18nSupport.getLabel("modifier.requires", AnnotationTypeInfos.INVOCABLE_METHOD, Element.METHOD, ModifierTypeInfos.STATIC)},
                {"public class Foo { @InvocableMethod public void bar(List<String> lst){} }",
                        I18nSupport.getLabel("modifier.requires", AnnotationTypeInfos.INVOCABLE_METHOD, Element.METHOD, ModifierTypeInfos.STATIC)},
                {"public class Foo { @InvocableMethod public static void bar(String p1, String p2) {} }",
                        I18nSupport.getLabel("invocable.method.single.param")},
                // Check for tests
                {"@IsTest public class Foo { @IsTest @InvocableMethod public static void bar() {} }",
                        I18nSupport.getLabel("invocable.method.only")},
                // Checks for multiple occurrences of the annotation
                {"public class Foo { @InvocableMethod public static void bar1() {} @InvocableMethod public static void bar2() {} }",
                        I18nSupport.getLabel("invalid.multiple.methods.with.modifier", AnnotationTypeInfos.INVOCABLE_METHOD)},
                // Not allowed on triggers
                {"trigger FooTrigger on Account (before insert) { @InvocableMethod public static void bar() {} }",
                        I18nSupport.getLabel("invocable.method.class.only")},
                // Invocable methods only accept list types
                {"global class Foo { @InvocableMethod global static void bar(Integer i) {} }",
                        I18nSupport.getLabel("invocable.method.accepts.list.types", TypeInfos.INTEGER)},
                // Invocable variables cannot be in a private defining type
                {"public class Foo { private class InnerFoo { @InvocableVariable public String bar; } }",
                        I18nSupport.getLabel("modifier.cannot.be",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", AnnotationTypeInfos.INVOCABLE_VARIABLE),
                                Element.FIELD, ModifierTypeInfos.PRIVATE)},

                // Invocable Variables - check access, static and final modifiers
                {"public class Foo { @InvocableVariable private String bar; }",
                        I18nSupport.getLabel("modifier.requires.at.least", AnnotationTypeInfos.INVOCABLE_VARIABLE, Element.FIELD,
                                ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC)},
                {"public class Foo { @InvocableVariable public static String bar; }",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.INVOCABLE_VARIABLE, Element.FIELD, ModifierTypeInfos.STATIC)},
                {"public class Foo { @InvocableVariable public final String bar; }",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.INVOCABLE_VARIABLE, Element.FIELD, ModifierTypeInfos.FINAL)},
                {"public class Foo{ @InvocableVariable public integer prop {get; set;}}",
                        I18nSupport.getLabel("modifier.is.not.allowed", "InvocableVariable", "properties")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Runs once per invalidData row with its single expected message.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // These rows show the accepted cases. A method with no parameter passes, as does an empty
        // label. A List of the nested public class FooBar is accepted because FooBar's field
        // carries @InvocableVariable.
        return new Object[][]{
                {"global class Foo { @InvocableMethod global static void bar(List<Integer> lst) {} }"},
                {"public class Foo { @InvocableMethod public static void bar() {} }"},
                {"public class Foo { @InvocableMethod(label='') public static void bar() {} }"},
                {"public class Foo { @InvocableVariable public String bar; }"},
                {"global class Foo { @InvocableMethod global static void bar(List<FooBar> fb) {} public class FooBar{ @InvocableVariable public String fooFoo; } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validMultiFileData() {
        return new Object[][]{
                {ImmutableList.of("global class Foo { @InvocableMethod global static void bar(List<Bar> b) {} }",
                        "global class Bar { @InvocableVariable public String fooFoo; }")},
        };
    }

    @Test(dataProvider = "validMultiFileData")
    public void testValidMultiFile(List<String> scripts) {
        // Passes both sources together, so Foo can resolve Bar declared in the second script.
        tester.assertSuccess(scripts);
    }

    @DataProvider
    Object[][] invalidMultiFileData() {
        return new Object[][]{
                {ImmutableList.of("global class Foo { @InvocableMethod global static void fooMethod(List<Bar> b) {} }",
                        "global class Bar { public String fooFoo; }")},
        };
    }

    @Test(dataProvider = "invalidMultiFileData")
    public void testInvalidMultiFile(List<String> scripts) {
        // Without @InvocableVariable on Bar's field, List<Bar> is reported as an unsupported
        // parameter type for @InvocableMethod.
        tester.assertFailure(scripts, I18nSupport.getLabel("method.does.not.support.parameter.type", AnnotationTypeInfos.INVOCABLE_METHOD, "List<Bar>"));
    }
}
