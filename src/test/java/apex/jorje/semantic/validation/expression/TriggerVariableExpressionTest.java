/*
 * Checks how trigger source resolves its target object and the Trigger context variables. Invalid
 * rows fail when the object name is unknown or when a Trigger member such as oldRecord or done
 * does not exist. Valid rows read each context flag, the old and new lists and maps, and size,
 * across varied before and after events. A final test validates a user class named Account
 * together with a trigger on Account.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TriggerVariableExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // The unresolved-type label names the object with the Schema prefix, Schema.Custom__c,
        // even though the source writes only Custom__c.
        return new Object[][]{
        	{"trigger Foo on Custom__c(before update) {}",
        		I18nSupport.getLabel("invalid.unresolved.type", "Schema.Custom__c")},
        	{"trigger Foo on Contact(after insert) { SObject s = Trigger.oldRecord; }",
        		I18nSupport.getLabel("variable.does.not.exist", "oldRecord")},
        	{"trigger Foo on Contact(after insert) { Boolean b = Trigger.done; }",
        		I18nSupport.getLabel("variable.does.not.exist", "done")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The last row assigns to a field of each element of Trigger.new. It also takes typed
        // Account and Map<Id, Account> values from Trigger.old and Trigger.newMap, not just
        // SObject.
        return new Object[][]{
        	{"trigger Foo on Account(before delete) { Boolean b = Trigger.isInsert; } "},
        	{"trigger Foo on Account(after update) { Boolean b = Trigger.isUpdate; } "},
        	{"trigger Foo on Account(before insert) { Boolean b = Trigger.isDelete; } "},
        	{"trigger Foo on Account(before delete) { Boolean b = Trigger.isUndelete; } "},
        	{"trigger Foo on Account(after undelete) { Boolean b = Trigger.isExecuting; } "},
        	{"trigger Foo on Account(before update) { Boolean b = Trigger.isBefore; } "},
        	{"trigger Foo on Account(after insert) { Boolean b = Trigger.isAfter; } "},
        	{"trigger Foo on Account(before delete) { List<SObject> lst = Trigger.old; } "},
        	{"trigger Foo on Account(before delete) { List<SObject> lst = Trigger.new; } "},
        	{"trigger Foo on Account(before delete) { Map<Id,SObject> oldMap = Trigger.oldMap; } "},
        	{"trigger Foo on Account(before delete) { Map<Id,SObject> newMap = Trigger.newMap; } "},
        	{"trigger Foo on Account(before delete) { Integer count = Trigger.size; } "},
        	{"trigger Foo on Account(before insert) { for (Account a : Trigger.new) { a.Name = 'x'; } "
        		+ "Account f = Trigger.old[0]; Map<Id, Account> m = Trigger.newMap; } "},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
    
    @Test
    public void testOverrideAccount() {
    	// setUp has already selected the named parser, so this call repeats that setting for this
    	// test.
    	tester.setParserType(ParserWrapper.Type.NAMED);
        // The user class named Account is listed first, and the trigger on Account must still
        // validate with no error.
        tester.assertSuccess("public class Account { }", "trigger Foo on Account(before delete) { Boolean b = Trigger.isInsert; } ");
    }
}
