/*
 * Checks that transient is accepted on fields, properties and local variables but rejected on a
 * class declaration, where UnitType.CLASS is named as the element. Each test uses a new tester
 * with the named parser type.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TransientRuleTest {
    /**
     * Replaced before each test method, so the parser type is set again inside each test.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                {"public class Foo { public transient String bar; }"},
                {"public class Foo { public transient String bar {get; set;} }"},
                {"public class Foo { void doNothing() { transient String bar; } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Named parsing is needed because every snippet is a full class declaration.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][] {
                {
                        "public transient class Foo {}",
                        I18nSupport.getLabel("modifier.is.not.allowed",
                                ModifierTypeInfos.TRANSIENT, UnitType.CLASS)
                }
        };
    }

    /**
     * One row: transient on a top-level class gives modifier.is.not.allowed for the class unit
     * type.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }
}
