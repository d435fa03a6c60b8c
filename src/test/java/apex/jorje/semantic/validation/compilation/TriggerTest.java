/*
 * Checks trigger declarations with the named parser. A malformed event list inside the parentheses
 * fails with an unexpected-token error. A public variable declared in a trigger cannot be reached
 * through the trigger's name from a class. A user class named Account does not stop a trigger on
 * Account from compiling.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TriggerTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidTriggerUsageData() {
        // The first row fails at '<' before any event word appears. The second accepts before and
        // then fails at foo, where an event name is expected.
        return new Object[][] {
                new Object[]  {
                        "trigger Foo on Account (<create>) { public Integer i; }",
                        "unexpected token: '<'"
                },
                new Object[]  {
                        "trigger Foo on Account (before foo) { public Integer i; }",
                        "unexpected token: 'foo'"
                },

        };
    }

    @Test(dataProvider = "invalidTriggerUsageData")
    public void testInvalidTriggerUsage(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    /** A trigger's members cannot be referenced from another class.
     */
    @Test
    public void testTriggerTypeInaccessible() {
        // The error names Foo rather than i, so resolution fails on the trigger name itself before
        // it reaches the member.
        tester.assertFailure(Arrays.asList("trigger Foo on Account (before insert) { public Integer i; }",
                        "public class Bar { Integer j = Foo.i; }"),
                I18nSupport.getLabel("variable.does.not.exist", "Foo"));
    }

    @Test
    public void testOverrideAccount(){
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Both sources are given in a single call, so the user class Account and the trigger on
        // Account are validated together and must not clash.
        tester.assertSuccess("public class Account { }",
                "trigger Foo on Account (before insert) { public Integer i; }");
    }
}
