/*
 * Checks which modifiers and annotations local variable declarations accept, using a
 * ValidationTester with the NAMED parser that setUp rebuilds before each test. Invalid rows carry
 * an array of expected messages, because one declaration can report several errors.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class LocalsRuleGroupTest {
    private ValidationTester namedTester;

    @BeforeMethod
    public void setUp() throws Exception {
        namedTester = new ValidationTester();
        namedTester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // The messages in each row follow declaration order. "public public" gives both a
        // duplicate.modifier and a modifier.is.not.allowed message. "final final" gives only the
        // duplicate message, because final itself is allowed on locals. "public integer v1, v2"
        // repeats the not-allowed message once per declared variable, giving two identical
        // entries.
        return new Object[][] {
                {"public class Foo{ void m1(){public integer v1;} }",
                        new String[]{I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)}},
                // duplicate modifiers
                {"public class Foo{ void m1(){public public integer v1;} }",
                        new String[]{I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.PUBLIC),
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)}},
                // final final
                {"public class Foo{ void m1(){final final integer v1;} }",
                        new String[]{I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.FINAL)}},

                // disallowed modifiers
                {"public class Foo{ void m1(){public integer v1, v2;} }",
                        new String[]{I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL),
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)}},

                // Annotations

                // Unknown annotation.
                {"public class Foo{ void m1(){@BadAnnotation integer v1;} }",
                        new String[]{I18nSupport.getLabel("invalid.unresolved.annotation", "BadAnnotation")}},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        // Passes the whole expected array, so every listed message must be reported for the
        // snippet.
        namedTester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // final is accepted on locals, with one or several variables in a declaration.
        return new Object[][] {
                {"public class Foo{ void m1(){integer v1;} }"},
                {"public class Foo{ void m1(){integer v1, v2;} }"},
                {"public class Foo{ void m1(){final integer v1;} }"},
                {"public class Foo{ void m1(){final integer v1, v2;} }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) { namedTester.assertSuccess(code); }
}
