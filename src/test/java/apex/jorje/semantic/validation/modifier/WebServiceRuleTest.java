/*
 * Checks the validator's rules for the webservice modifier on fields and methods, using the tester
 * inherited from ValidationTest. Each invalidData row pairs an Apex class snippet with the
 * localized message it must produce. Each validData row is a snippet that must validate without
 * error. TestNG runs testInvalid and testValid once per row.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class WebServiceRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // Some expected messages nest one label inside another. When the enclosing class is public
        // rather than global, the illegal-defining-type label becomes the first argument of
        // modifier.requires. When @deprecated sits on the enclosing class rather than the member,
        // that label wraps modifier.cannot.be. Each case has a field form and a method form. A
        // global class alone is not enough for a method: without static, the requires-static
        // message is expected, while the field in validData needs no static.
        return new Object[][]{
                {
                        "public class Foo{ webservice Integer foo; }",
                        I18nSupport.getLabel("modifier.requires", I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.WEB_SERVICE),
                                Element.FIELD, ModifierTypeInfos.GLOBAL)
                },
                {
                        "global class Foo{ @deprecated webservice Integer foo; }",
                        I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.FIELD, AnnotationTypeInfos.DEPRECATED)
                },
                {
                        "@deprecated global class Foo{ webservice Integer foo; }",
                        I18nSupport.getLabel("modifier.illegal.defining.type.for", I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.FIELD, AnnotationTypeInfos.DEPRECATED))
                },
                {
                        "public class Foo{ static webservice void m(){} }",
                        I18nSupport.getLabel("modifier.requires", I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.WEB_SERVICE), Element.METHOD, ModifierTypeInfos.GLOBAL)
                },
                {
                        "global class Foo{ webservice void m(){} }",
                        I18nSupport.getLabel("modifier.requires", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, ModifierTypeInfos.STATIC)
                },
                {
                        "global class Foo{ @deprecated static webservice void m(){} }",
                        I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, AnnotationTypeInfos.DEPRECATED)
                },
                {
                        "@deprecated global class Foo{ static webservice void m(){} }",
                        I18nSupport.getLabel("modifier.illegal.defining.type.for", I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, AnnotationTypeInfos.DEPRECATED))
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }


    @DataProvider
    Object[][] validData() {
        // The method row pairs static with a List<String> return type and returns null, showing
        // that a static webservice method in a global class accepts a generic return type.
        return new Object[][] {
                {
                        "global class Foo{ webservice Integer foo; }"
                },
                {
                        "global class Foo { webservice static List<String> m() { return null; } }"
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
