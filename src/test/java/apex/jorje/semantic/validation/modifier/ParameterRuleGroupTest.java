/*
 * Checks which modifiers, annotations and types a method parameter may have, using one
 * ValidationTester set up for named classes before each test. Invalid rows carry an array of
 * expected messages, because a single parameter can trigger more than one error.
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

public class ParameterRuleGroupTest {
    private ValidationTester namedTester;

    @BeforeMethod
    public void setUp() throws Exception {
        // Rebuilt before each test method, which keeps every test independent of the others.
        namedTester = new ValidationTester();
        // The parser type is fixed here once, so the test methods only call assert methods.
        namedTester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // In "public public", both duplicate.modifier and modifier.is.not.allowed are expected,
        // because public is repeated and is also illegal on a parameter. "final final" expects
        // only the duplicate error, since final alone is allowed, as validData shows. An unknown
        // annotation or type name is reported with the name exactly as written.
        return new Object[][] {
            {
                "public class Foo{ void m1(public integer p1){} }",
                new String[] {
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                ModifierTypeInfos.PUBLIC,
                                Element.PARAMETER
                        )
                }
            },

            {
                "public class Foo{ void m1(public public integer p1){} }",
                new String[] {
                    I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.PUBLIC),
                    I18nSupport.getLabel(
                            "modifier.is.not.allowed",
                            ModifierTypeInfos.PUBLIC,
                            Element.PARAMETER
                    )
                }
            },

            {
                "public class Foo{ void m1(final final integer p1){} }",
                new String[] {
                    I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.FINAL)
                }
            },

            {
                "public class Foo{ void m1(@InvocableVariable1 integer p1){} }",
                new String[] {
                    I18nSupport.getLabel("invalid.unresolved.annotation", "InvocableVariable1")
                }
            },

            {
                "public class Foo{ void m1(integer1 p1){} }",
                new String[] {
                    I18nSupport.getLabel("invalid.unresolved.type", "integer1")
                }
            }

        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        // This assertFailure overload takes the full array of messages the row expects.
        namedTester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // A plain parameter and a final parameter are the accepted forms.
        return new Object[][] {
            {"public class Foo{ void m1(integer p1){} }"},
            {"public class Foo{ void m1(final integer p1){} }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        namedTester.assertSuccess(code);
    }
}
