/*
 * Exercises instanceof validation. The checker reports a test that can never be true, and one that
 * is always true because the static type already guarantees it. It also reports an operand type
 * instanceof can't be applied to, and target types that are unresolved or not visible. Narrowing
 * checks are accepted. Bare snippets run with the tester's default parser, while tests whose code
 * declares classes switch the per-invocation tester to the NAMED parser. Message arguments come
 * from TypeInfos, ReifiedTypeInfos and the tester's SObject and Visualforce type infos.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InstanceOfExpressionTest {

    private ValidationTester tester;

    /**
     * Builds a new tester per invocation, which lets individual tests change the parser type
     * without affecting the others.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Always-false rows: a List<Account> is never an Account or an SObject, and a String is
        // never a Long. Always-true rows: an Id already is a String, an Integer already is a Long,
        // and a List<Account> already is a List<SObject>. The first row checks a SOQL query, which
        // reports the same Account list type as the declared variable. The aList row repeats the
        // List<SObject> case under a different variable name.
        return new Object[][]{
                {"List<Account> a; Boolean b = [SELECT Id FROM Account] instanceof Account;", I18nSupport.getLabel("invalid.instanceof.always.false", TestSObjectTypeInfos.ACCOUNT_LIST, TestSObjectTypeInfos.ACCOUNT)},
                {"List<Account> a; Boolean b = a instanceof Account;", I18nSupport.getLabel("invalid.instanceof.always.false", TestSObjectTypeInfos.ACCOUNT_LIST, TestSObjectTypeInfos.ACCOUNT)},
                {"List<Account> a; Boolean b = a instanceof List<SObject>;", I18nSupport.getLabel("invalid.instanceof.always.true", TestSObjectTypeInfos.ACCOUNT_LIST, ReifiedTypeInfos.SOBJECT_LIST)},

                {"List<Account> a; Boolean b = a instanceof SObject;", I18nSupport.getLabel("invalid.instanceof.always.false", TestSObjectTypeInfos.ACCOUNT_LIST, TypeInfos.SOBJECT)},

                {"Id id; Boolean b = id instanceof String;", I18nSupport.getLabel("invalid.instanceof.always.true", TypeInfos.ID, TypeInfos.STRING)},
                {"Integer i; Boolean b = i instanceof Long;", I18nSupport.getLabel("invalid.instanceof.always.true", TypeInfos.INTEGER, TypeInfos.LONG)},
                {"String s; Boolean b = s instanceof Long;", I18nSupport.getLabel("invalid.instanceof.always.false", TypeInfos.STRING, TypeInfos.LONG)},
                {"List<Account> aList; Boolean b = aList instanceof List<SObject>;", I18nSupport.getLabel("invalid.instanceof.always.true", TestSObjectTypeInfos.ACCOUNT_LIST, ReifiedTypeInfos.SOBJECT_LIST)},
                {"Long l; Boolean b = l instanceof UnresolvedType;", I18nSupport.getLabel("invalid.unresolved.type", "UnresolvedType")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }


    @DataProvider
    Object[][] invalidNamedData() {
        // The snippet declares a class with a Visualforce component field, so it is kept apart
        // from invalidData and runs under the NAMED parser.
        return new Object[][]{
                {"public class Foo { Component.Apex.Page a; Boolean b = a instanceof String; }", I18nSupport.getLabel("invalid.instanceof.invalid.type", TestVfTypeInfos.APEX_PAGE)},
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalid(String code, String expectedError) {
        // Must be set in each invocation, because setUp has just built a tester with the default
        // parser.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Accepted narrowing checks: String to Id, Long to Integer, and List<SObject> to
        // List<Account>. Same-type list checks are accepted too.
        return new Object[][]{
                {"String s; Boolean b = s instanceof Id;"},
                {"Long l; Boolean b = l instanceof Integer;"},
                {"List<Account> aList; Boolean b = aList instanceof List<Account>;"},
                {"List<SObject> aList; Boolean b = aList instanceof List<SObject>;"},
                {"List<SObject> aList; Boolean b = aList instanceof List<Account>;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Foo and Bar are validated together. The only expected error is the visibility of Foo's
        // private InnerFoo from Bar.
        tester.assertFailure(
                ImmutableList.of(
                        "public class Foo { private class InnerFoo { } }",
                        "public class Bar { { Object o; Boolean b = o instanceof Foo.InnerFoo; } }"
                ),
                ImmutableList.of(
                        I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")
                )
        );
    }

    @Test
    public void testUnassignableInterfaceValid() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Checks between two unrelated interfaces, and between a class and an interface in either
        // order, are all accepted. The keyword is written instanceOf and the local is declared as
        // boolean, so this mixed casing must also validate.
        tester.assertSuccess(
                "public class C1 { }",
                "public interface I1 { }",
                "public interface I2 { }",
                "public class Foo {" +
                        "void Method1() {" +
                        "   C1 c1;" +
                        "    I1 i1;" +
                        "    I2 i2;" +
                        "   boolean instOf;" +
                        "    instOf = i1 instanceOf C1;" +
                        "    instOf = c1 instanceOf I1;" +
                        "    instOf = i1 instanceOf I2;" +
                        "} }"
        );
    }
}
