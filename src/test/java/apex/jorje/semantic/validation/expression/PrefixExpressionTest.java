/*
 * Checks validation of prefix operators and casts. The operators are logical not, unary plus and
 * minus, bitwise complement, and prefix increment and decrement. The casts run between numeric,
 * Id, String, date and collection types. Class-level cast cases sit in their own provider because
 * they need the NAMED parser. Visibility and interface casts are single tests over several
 * compilation units.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PrefixExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // !null is rejected like !'ab', so a null literal is not accepted as a Boolean operand
        // here. Unary minus has a label with no type argument, unlike ~ and the increments. ~ is
        // refused on Double even though it is numeric; the valid rows accept it on Integer and
        // Long. Increment and decrement have separate labels. The cast labels name the source type
        // first and the target type second.
        return new Object[][] {
                { "Boolean b = !'ab';", I18nSupport.getLabel("invalid.boolean.prefix.operand", "!") },
                { "Boolean b = !null;", I18nSupport.getLabel("invalid.boolean.prefix.operand", "!") },

                { "Integer i= -'abc';", I18nSupport.getLabel("invalid.negate.prefix.operand") },

                { "Long l = ~'ab';", I18nSupport.getLabel("invalid.type.bitwise.negate", TypeInfos.STRING) },
                { "Double d = ~2.0d;", I18nSupport.getLabel("invalid.type.bitwise.negate", TypeInfos.DOUBLE) },

                { "String s; ++s;", I18nSupport.getLabel("invalid.numeric.prefix.increment", TypeInfos.STRING) },
                { "Boolean b; --b;", I18nSupport.getLabel("invalid.numeric.prefix.decrement", TypeInfos.BOOLEAN) },

                { "Long l = (Long) true;", I18nSupport.getLabel("incompatible.cast.types", TypeInfos.BOOLEAN, TypeInfos.LONG) },
                { "Double d = (Double) '3.14159';", I18nSupport.getLabel("incompatible.cast.types", TypeInfos.STRING, TypeInfos.DOUBLE) },

                // cast to an unknown type
                { "String s = (foo) 'bar';", I18nSupport.getLabel("invalid.unresolved.type", "foo") },

                // No Such Variable
                { "++foo;", I18nSupport.getLabel("variable.does.not.exist", "foo") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidClassData() {
        // A Visualforce component is rejected as a cast operand even when the target is Object,
        // and the message names the component type.
        return new Object[][] {
                // Invalid VF type cast
                { " public class Foo { Component.Apex.Page p; Object o = (Object) p; }",
                        I18nSupport.getLabel("invalid.cast.type", TestVfTypeInfos.APEX_PAGE) } };
    }

    @Test(dataProvider = "invalidClassData")
    public void testInvalidCastInClass(String code, String expectedError) {
        // The snippet is a class declaration, so the NAMED parser is needed.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Unary plus is accepted on any operand shown, including an SObject and a String, while
        // minus rejects a String. Casts among Integer, Long, Decimal and Double pass in both
        // directions, including narrowing such as Decimal to Integer. Casts also pass between Id
        // and String and between Date and Datetime. A List<Account> may be cast to a single
        // Account.
        return new Object[][] {
                { "Integer i = +5;" },
                { "Account a; a = +a;" },
                { "String s = +'foo';" },

                { "Integer i = -(1 + 2);" },
                { "Long i = -(22L + 1);" },
                { "Double d = -(1.9d + 2);" },
                { "Decimal d = -(3.14);" },

                { "Boolean b = !false;" },

                { "Integer i = + (-1);" },

                { "Long l = ~10L;" },
                { "Integer i = ~10;" },

                // casts
                // Legal Decimal -> Integer cast
                { "Decimal d; Integer i = (Integer) d;" },
                { "Long l; Integer i = (Integer) l;" },
                { "Double d; Integer i = (Integer) d;" },

                // Legal Decimal -> Long cast
                { "Decimal d; Long l = (Long) d;" },
                { "Integer i; Long l = (Long) i;" },
                { "Double d; Long l = (Long) d;" },

                // Legal Long -> Decimal cast
                { "Long l; Decimal d = (Decimal) l;" },
                { "Double d = 22.654654657d; Decimal d1 = (Decimal) d;" },
                { "Integer i; Decimal d = (Decimal) i;" },

                // Legal Number -> Double cast
                { "Decimal dl; Double d = (Double) dl;" },
                { "Integer i; Double d = (Double) i;" },
                { "Long l; Double d = (Double) l;" },

                // Legal Id -> String cast
                { "Id id; String i = (String) id;" },

                // Legal String -> Id cast
                { "String sid; Id id = (Id) sid;" },

                // Legal Date -> Datetime cast
                { "Date d; DateTime dt = (DateTime) d;" },

                // Legal Datetime -> Date cast
                { "DateTime dt; Date d = (Date) dt;" },

                { "Id id; String s = (String) id;" },
                { "String s; Id id = (Id) s;" },

                // Legal cast for List<Account> -> Account
                { "List<Account> aList; Account a = (Account) aList;" },

                // prefix increments/decrements
                { "Integer i; ++i;" },
                { "Integer i; --i;" },

                { "Double d; ++d;" },
                { "Double d; --d;" },

                { "Decimal d; ++d;" },
                { "Decimal d; --d;" },

                { "Long l; ++l;" },
                { "Long l; --l;" } };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleCastPrefixExpression() {
        // The private inner type appears only as a cast target, and the cast still triggers the
        // visibility error.
        tester.setParserType(ParserWrapper.Type.NAMED);

        tester.assertFailure(
                ImmutableList.of("public class Foo { private class InnerFoo { } }",
                        "public class Bar { { Object o; Object p = (Foo.InnerFoo)o; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")));
    }

    @Test
    public void testUnassignableInterfaceCast() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // A cast from a class to an unrelated interface, the reverse cast, and a cast between two
        // unrelated interfaces all validate with no error.
        tester.assertSuccess(
                "public class C1 { }",
                "public interface I1 { }",
                "public interface I2 { }",
                "public class Foo {" +
                "void Method1() {" +
                "   C1 c1; " +
                "   I1 i1; " +
                "   I2 i2;" +
                "   i1 = (i1) c1; " +
                "   c1 = (c1) i1; " +
                "   i2 = (i2) i1;" +
                "} }");
    }
}
