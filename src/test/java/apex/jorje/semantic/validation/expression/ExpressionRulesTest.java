/*
 * TestNG test that gives each test method a fresh ValidationTester. testInvalid compiles each row
 * of invalidData and expects the label text that I18nSupport.getLabel builds from the row's key
 * and arguments. One more case expects a FOR UPDATE query that selects toLabel(Name) to compile
 * with no errors.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Rules of queries, new, trigger variables and final fields that the other expression tests do
 * not show.
 */
public class ExpressionRulesTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() {
        // A new tester per test method, so labels, types or settings from one test never reach
        // another.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row pairs source code, compiled with the tester's default anonymous parser, with
        // the one expected error message.
        return new Object[][] {
                { "List<Account> a = [select id from Account where id in (select id from Foo__c)];",
                        I18nSupport.getLabel("invalid.unresolved.type", "Schema.Foo__c") },
                { "interface I {} Object o = new I();", I18nSupport.getLabel("type.not.constructable", "I") },
                { "Boolean b = Trigger.isFoo;", I18nSupport.getLabel("variable.does.not.exist", "isFoo") },
                { "class Foo { final Integer i; } class Bar { Bar() { new Foo().i = 1; } }",
                        I18nSupport.getLabel("invalid.final.field.assignment", "i") },
                { "List<SObject> query() { return null; } for (String s : query()) {}",
                        I18nSupport.getLabel("invalid.loop.type", "SObject", "String") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // The expected message is matched through ValidationTester.assertFailure, so any other
        // reported error also decides the outcome.
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testNonAggregateFunctionCanLock() {
        // The tester's default no-op query validators are in use, so only the compiler's own
        // checks apply to this query.
        tester.assertSuccess("List<Account> a = [select toLabel(Name) from Account FOR UPDATE];");
    }
}
