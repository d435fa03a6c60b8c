/*
 * Checks validation of try/catch/finally blocks. It covers the rule that a try needs a catch or
 * finally, catch parameter types, catch order, and name resolution inside each block. Each invalid
 * row carries a String array, so one snippet can expect several messages.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TryCatchFinallyBlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Two catches of the same unresolved type 'foo' yield two invalid.unresolved.type
        // messages, not a duplicate-exception message. A catch of Exception followed by its
        // subclass MyException reports MyException as the duplicate, while the reverse order
        // appears in validData and passes. A catch with a type but no variable name fails at
        // parsing on ')'. Integer is rejected as a catch type.
        return new Object[][] {
                {
                        "try {}",
                        new String[] { I18nSupport.getLabel("invalid.try.needs.catch.or.finally") }
                },
                {
                        "try {} catch (foo x) {}",
                        new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo") }
                },
                {
                        "try {} catch (Integer x) {}",
                        new String[] { I18nSupport.getLabel("invalid.catch.exception", TypeInfos.INTEGER) }
                },
                {
                        "try {} catch (Exception x) {} catch (Exception x) {}",
                        new String[]{ I18nSupport.getLabel("invalid.catch.duplicate.exception", TypeInfos.EXCEPTION) }
                },
                {
                        "class MyException extends Exception {} try {} catch (Exception x) {} catch (MyException x) {}",
                        new String[]{ I18nSupport.getLabel("invalid.catch.duplicate.exception", "MyException") }
                },
                {
                        "try {} catch (foo x) {} catch (foo x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", "foo"),
                                I18nSupport.getLabel("invalid.unresolved.type", "foo")
                        }
                },
                {
                        "try {} catch (Exception x) { foo f; }",
                        new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo") }
                },
                {
                        "try { foo x; } finally {} ",
                        new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo") }
                },
                {
                        "try {} finally { foo x; } ",
                        new String[]{ I18nSupport.getLabel("invalid.unresolved.type", "foo") }
                },
                {
                        "try {} catch (Exception) { }",
                        new String[]{ I18nSupport.getLabel("unexpected.token", ")") }
                }
        };
    }

    /**
     * TestNG passes the row's array in as expectedErrors, which selects the String[] form of
     * assertFailure.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        tester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // Qualified System.Exception passes like Exception, and a try with only finally, only
        // catch, or both also passes.
        return new Object[][] {
                { "class MyException extends Exception {} try {} catch (MyException x) {} catch (Exception x) {}" },
                { "try {} finally {}" },
                { "try {} catch (Exception x) {}" },
                { "try {} catch (System.Exception x) {}" },
                { "try {} catch (Exception x) {} finally {}"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
