/*
 * Checks that method declarations pass or fail validation, comparing each failure with a localized
 * message built from I18nSupport labels. Each test method takes rows from a TestNG data provider,
 * switches a fresh ValidationTester to the NAMED parser, then asserts that the Apex source fails
 * with the given message or passes with no error.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodTest {
    /**
     * Replaced before every test method by setUp, so a parser type chosen in one case never
     * carries into the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    /**
     * Each row pairs one Apex source with the exact message expected. The cases cover a reserved
     * keyword used as a method name, an abstract method with a body, too many parameters, and a
     * constructor-like declaration named void.
     */
    @DataProvider Object[][] invalidData() {
        // The parameter-count row declares i1 through i33, 33 Integer parameters. Its message is
        // built from Method.MAX_PARAMETERS rather than a literal, so the expected text follows
        // that constant.
        return new Object[][] {
            new Object[] {
                "public class Foo { void trigger() {} }",
                I18nSupport.getLabel("invalid.keyword.identifier", "trigger"),
            },
            new Object[] {
                    "public abstract class Foo { abstract void method1() { System.debug('12');} }",
                I18nSupport.getLabel("abstract.methods.cannot.have.body"),
            },
            new Object[] {
                    "public class Foo { void foo("
                            +"Integer i1"
                            +", Integer i2"
                            +", Integer i3"
                            +", Integer i4"
                            +", Integer i5"
                            +", Integer i6"
                            +", Integer i7"
                            +", Integer i8"
                            +", Integer i9"
                            +", Integer i10"
                            +", Integer i11"
                            +", Integer i12"
                            +", Integer i13"
                            +", Integer i14"
                            +", Integer i15"
                            +", Integer i16"
                            +", Integer i17"
                            +", Integer i18"
                            +", Integer i19"
                            +", Integer i20"
                            +", Integer i21"
                            +", Integer i22"
                            +", Integer i23"
                            +", Integer i24"
                            +", Integer i25"
                            +", Integer i26"
                            +", Integer i27"
                            +", Integer i28"
                            +", Integer i29"
                            +", Integer i30"
                            +", Integer i31"
                            +", Integer i32"
                            +", Integer i33"
                    + ") {}}",
                    I18nSupport.getLabel("invalid.number.parameters", Method.MAX_PARAMETERS),
            },
            new Object[] {
                "public class Foo { public void() {} }",
                I18nSupport.getLabel("invalid.constructor.name", "void"),
            },
        };
    }

    @Test(dataProvider="invalidData")
    public void testInvalid(String code, String expectedError) {
        // Set before the assertion because the tester is new for each row and starts with its
        // default parser type.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }
    
    /**
     * Sources that must validate cleanly: an abstract method with no body, and a static method
     * called through the class name from an instance initializer block.
     */
    @DataProvider Object[][] validData() {
        return new Object[][] {
            new Object[] {
                "public abstract class Foo{ abstract void method1(); }",
            },
            new Object[] {
                "public class Foo{ static void m() {} { Foo.m();} }",
            },
        };
    }

    @Test(dataProvider="validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
