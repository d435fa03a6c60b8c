/*
 * Checks how the validator types binary operators, using a fresh tester per method. Arithmetic on
 * non-numeric operands fails, except + with a String on either side and Date, Time or DateTime
 * combined with a number by + or -. The bitwise operators &, | and ^ accept Integer, Long and
 * Boolean operands, while the shift operators reject a Double left operand. At Version.MIN a shift
 * by a Long types as Long and a Void operand may be concatenated, whereas the default version
 * rejects concatenating a Void method result.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BinaryExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // With * or /, Date and Time give the general numeric-arguments error, but + with a
        // Boolean gives a separate label for Time, Date and DateTime. Bitwise and shift labels
        // carry the operator symbol as their argument, for example "|" for 1 | 'foo'. The literal
        // 2.0 is rejected as a bitwise operand. An unknown foo on either side of & reports
        // variable-does-not-exist rather than a bitwise error.
        return new Object[][]{
                {
                        "Date d1; d1 = d1 * 1;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Integer i; i = 1 + true;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Decimal d; d = 1.0 - 'true';",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Long l; l = 1L * true;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Integer i; i = 1 / true;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "String s; s = 'ab' - 'cd';",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "String s; s = 'ab' * 'cd';",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "String s; s = 'ab' / 'cd';",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Integer i; i = 1 & true;",
                        I18nSupport.getLabel("invalid.bitwise.operator.arguments", "&")
                },
                {
                        "Integer i; i = 1 | 'foo';",
                        I18nSupport.getLabel("invalid.bitwise.operator.arguments", "|")
                },
                {
                        "Integer i; i = 1 ^ 2.0;",
                        I18nSupport.getLabel("invalid.bitwise.operator.arguments", "^")
                },
                {
                        "Time t1; t1 = t1 * 1L;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Time t1; t1 = t1 / 1L;",
                        I18nSupport.getLabel("invalid.numeric.arguments.expression")
                },
                {
                        "Time t1; t1 = t1 + true;",
                        I18nSupport.getLabel("invalid.time.operand.expression")
                },
                {
                        "Date d1; d1 = d1 + true;",
                        I18nSupport.getLabel("invalid.date.operand.expression")
                },
                {
                        "DateTime d1; d1 = d1 + true;",
                        I18nSupport.getLabel("invalid.datetime.operand.expression")
                },
                {
                        "Double d; d = 1.0d << 2;",
                        I18nSupport.getLabel("invalid.shift.operator.arguments", "<<")
                },
                {
                        "Double d; d = 1.0d >> 2;",
                        I18nSupport.getLabel("invalid.shift.operator.arguments", ">>")
                },
                {
                        "Double d; d = 1.0d >>> 2;",
                        I18nSupport.getLabel("invalid.shift.operator.arguments", ">>>")
                },
                {
                        "Void foo(){} void test(){ String str = foo() + 'ab';}",
                        I18nSupport.getLabel("invalid.void.arithmetic.expression")
                },
                {
                        "Boolean b = foo & 1;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "Boolean b = 1 & foo;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The mixed rows show that the results can be assigned to their declared targets: 1 | 0L
        // to a Long, 1L * 1.0d to a Double, and 1.0 + 1.0d to a Decimal. Date and Time accept both
        // Integer and Long offsets, and DateTime also accepts 1.0 and 1.0d.
        return new Object[][]{
                // String or Numeric when aggregated with string
                {"String s = 'ab' + 1;"},
                {"String s = 1 + 'ab';"},
                // Date
                {"Date d1; d1 = d1 + 1;"},
                {"Date d1; d1 = d1 - 1L;"},
                // Time
                {"Time t1; t1 = t1 + 1;"},
                {"Time t1; t1 = t1 - 1l;"},
                // DateTime
                {"DateTime d1; d1 = d1 + 1;"},
                {"DateTime d1; d1 = d1 - 1.0;"},
                {"DateTime d1; d1 = d1 - 1.0d;"},
                // Shift and unsigned shift
                {"Integer i; i = 1 << 2;"},
                {"Long l; l = 10L >> 2;"},
                {"Long l; l = 10L >>> 2;"},
                // Booleans
                {"Boolean b; b = false & true;"},
                {"Boolean b; b = false | true;"},
                {"Boolean b; b = false ^ true;"},
                // Bitwise operations for numeric types
                {"Integer i; i = 1 & 0;"},
                {"Integer i; i = 1 | 0;"},
                {"Integer i; i = 1 ^ 0;"},
                {"Long l; l = 1L & 0;"},
                {"Long l; l = 1 | 0L;"},
                {"Long l; l = 1L ^ 0L;"},
                // Arithmetic operations for numerics
                {"Integer i; i = 1 + 1;"},
                {"Long l; l = 1L / 1;"},
                {"Double d; d = 1L * 1.0d;"},
                {"Decimal d; d = 1.0 + 1.0d;"},
                // Strings
                {"String s = (('foo') + ('bar')) + ('foo');"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // The String rows show that + with a String on either side concatenates a number, and that
        // parentheses around String operands do not change the result type.
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidOldVersionData() {
        return new Object[][]{
                // In the oldest version a shift by a Long yields a Long
                {"Integer i = 2 << 2L;",
                        I18nSupport.getLabel("illegal.assignment", TypeInfos.LONG, TypeInfos.INTEGER)}
        };
    }

    @Test(dataProvider = "invalidOldVersionData")
    public void testInvalidOldVersion(String code, String expectedError) {
        // Each method sets the version itself, and setUp rebuilds the tester, so Version.MIN does
        // not carry into testInvalid or testValid.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validOldVersionData() {
        return new Object[][]{
                // The oldest version accepts Void operands in string concatenation
                {"Void v; String str = v + 'ab';"},
                {"Void foo(){} String str = foo() + 'ab';"}
        };
    }

    @Test(dataProvider = "validOldVersionData")
    public void testValidOldVersionData(String code) {
        // The second row is the same Void method result plus 'ab' that testInvalid expects to fail
        // with the invalid.void.arithmetic.expression label under the tester's default version.
        tester.setVersion(Version.MIN);
        tester.assertSuccess(code);
    }
}
