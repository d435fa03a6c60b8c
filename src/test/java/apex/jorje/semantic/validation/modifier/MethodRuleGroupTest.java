/*
 * Checks how method and constructor modifiers are validated by running Apex snippets through a
 * ValidationTester and comparing the reported error with a localized message. Each data provider
 * feeds rows to one test method. That test first configures the tester (parser type, and for two
 * of them the language version) and then asserts failure or success. Named snippets are full class
 * declarations, while anonymous snippets are bare statements with no enclosing class. Expected
 * messages are built with I18nSupport.getLabel from the same arguments the validator formats, so a
 * changed label key or argument order breaks the match.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodRuleGroupTest {
    /**
     * Shared by the test methods, but replaced before each one, so a parser type or version set by
     * one test never leaks into the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // A fresh tester per test method is what lets testInvalidVersionData and
        // testValidVersionTestMethod lower the version without affecting the other tests.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row is {source, exact expected message}. The first row nests one label inside
        // another: the "illegal defining type for global" text becomes the first argument of
        // modifier.requires, which is the message for a global method in a public class. Rows
        // whose code declares foo(){} in class Foo have no return type, and they expect
        // Element.CONSTRUCTOR, so virtual, override and static are reported against a constructor.
        // The two deprecated rows fail only because the method itself is not marked @deprecated.
        return new Object[][] {
            {
                "public class Foo{ global void m(){} }",
                I18nSupport.getLabel(
                    "modifier.requires",
                    I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.GLOBAL),
                    Element.METHOD,
                    ModifierTypeInfos.GLOBAL)
            },
            {
                "global class Foo{ class Bar{} global Bar m(){ return new Bar(); } }",
                I18nSupport.getLabel(
                    "method.does.not.support.return.type",
                    ModifierTypeInfos.GLOBAL,
                    "Foo.Bar")
            },
            {
                "global class Foo{ class Bar{} global void m(Bar b){} }",
                I18nSupport.getLabel(
                    "method.does.not.support.parameter.type",
                    ModifierTypeInfos.GLOBAL,
                    "Foo.Bar")
            },
            {
                "global class Foo{ @deprecated global class Bar{} global Bar m(){ return new Bar(); } }",
                I18nSupport.getLabel(
                    "global.deprecate.if.return.deprecated",
                    "Foo.Bar"
                )
            },
            {
                "global class Foo{ @deprecated global class Bar{} global void m(Bar b){} }",
                I18nSupport.getLabel(
                    "global.deprecate.if.parameter.deprecated",
                    "Foo.Bar"
                )
            },
            {
                "public class Foo{ virtual foo(){} }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.VIRTUAL,
                    Element.CONSTRUCTOR)
            },
            {
                "public class Foo{ override foo(){} }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.OVERRIDE,
                    Element.CONSTRUCTOR)
            },
            {
                "public class Foo{ static foo(){} }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.STATIC,
                    Element.CONSTRUCTOR)
            },
            {
                "public class Foo{ public void m1(){} class Bar{ static void m() {} } }",
                I18nSupport.getLabel("modifier.not.in.top.level.type",
                        ModifierTypeInfos.STATIC, Element.METHOD)
            },
            {
                "public class Bar{ static override String toString(){ return ''; }  }",
                I18nSupport.getLabel(
                    "modifier.cannot.be",
                    ModifierTypeInfos.STATIC,
                    Element.METHOD,
                    ModifierTypeInfos.OVERRIDE)
            },
            {
                "public class Bar{ final void m(){}  }",
                I18nSupport.getLabel(
                        "modifier.is.by.default",
                        Element.METHOD,
                        ModifierTypeInfos.FINAL)
            },
            {
                "public class Bar{ transient void m(){}  }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.TRANSIENT,
                    Element.METHOD)
            },
            {
                "public class Bar{ with sharing void m(){}  }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.WITH_SHARING,
                    Element.METHOD)
            },
            {
                "public class Bar{ without sharing void m(){}  }",
                I18nSupport.getLabel(
                    "modifier.is.not.allowed",
                    ModifierTypeInfos.WITHOUT_SHARING,
                    Element.METHOD)
            },
            {
                "public class Foo{ public private void method(){} }",
                I18nSupport.getLabel("declarations.single.scope")
            },
                {
                "global class Foo{ global public void method(){} }",
                I18nSupport.getLabel("declarations.single.scope")
            }
        };
    }

    /**
     * Runs once per invalidData row, with the row's two columns bound to code and expectedError.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Set on every call because the tester is rebuilt before each test method.
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Passes only if validating code reports the given message.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The constructor rows accept no access modifier, global in a global class, private, or
        // public. The last two rows are the deprecated cases from invalidData with @deprecated
        // added to the method, which is enough to make them pass.
        return new Object[][] {
            {"public class Foo{ foo(){} }"},
            {"global class Foo{ foo(){} }"},
            {"global class Foo{ global foo(){} }"},
            {"public class Foo{ private foo(){} }"},
            {"public class Foo{ public foo(){} }"},

            {
                "global class Foo{ "
                + "@deprecated global class Bar{} "
                + "@deprecated global Bar m(){ return new Bar(); } }"
            },
            {
                "global class Foo{ "
                + "@deprecated global class Bar{} "
                + "@deprecated global void m(Bar b){} }"
            }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Same named parser as testInvalid, so the valid and invalid rows are parsed the same way.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidVersionData() {
        // testMethod on a method of an inner class must fail with modifier.not.in.top.level.type
        // when validated at Version.MIN.
        return new Object[][] {
                {
                        "public class Foo{ public class MyTest { testMethod void test1(){} } }",
                        I18nSupport.getLabel(
                                "modifier.not.in.top.level.type",
                                ModifierTypeInfos.TEST_METHOD,
                                Element.METHOD)
                }
        };
    }

    @Test(dataProvider = "invalidVersionData")
    public void testInvalidVersionData(String code, String expectedError) {
        // The version is set before assertFailure so that validation of this snippet runs at the
        // minimum supported version.
        tester.setVersion(Version.MIN);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // In anonymous code there is no declared class, so the expected message names
        // UnitType.ANONYMOUS as the illegal defining type for protected and virtual.
        return new Object[][] {
            {
                "protected void m(){}",
                I18nSupport.getLabel(
                    "modifier.illegal.defining.type",
                    ModifierTypeInfos.PROTECTED,
                    UnitType.ANONYMOUS)
            },
            {
                "virtual void m(){}",
                I18nSupport.getLabel(
                    "modifier.illegal.defining.type",
                    ModifierTypeInfos.VIRTUAL,
                    UnitType.ANONYMOUS)
            }
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        // The ANONYMOUS parser reads the snippet as a block of statements and method declarations,
        // not as a class.
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validVersionTestData() {
        // The counterpart to invalidVersionData: static testMethod on a method of a top-level
        // class is accepted at Version.MIN.
        return new Object[][] {
                {"public class foo { static testMethod void testFoo() {} }"},
        };
    }

    @Test(dataProvider = "validVersionTestData")
    public void testValidVersionTestMethod(String code) {
        // Version.MIN matches the version used in testInvalidVersionData, so the two tests differ
        // only in where testMethod is placed.
        tester.setVersion(Version.MIN);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
