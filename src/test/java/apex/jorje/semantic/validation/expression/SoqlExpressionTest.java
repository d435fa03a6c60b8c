/*
 * Checks validation of inline SOQL queries. Bind variables after a colon must exist, queried
 * objects must resolve in the Schema namespace, and FOR UPDATE is refused when rows are
 * AggregateResult. A query may be typed as a list, as a single record or as a count. A query
 * validator set on the tester can add its own error, and a user class named Account does not block
 * the standard object from resolving.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SoqlExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The unknown object is reported with a Schema. prefix. A GROUP BY or an aggregate such as
        // AVG makes the row type AggregateResult, which cannot be locked with FOR UPDATE.
        return new Object[][] {
                { "List<Account> aList = [select id from Account where id =:myId];",
                        I18nSupport.getLabel("variable.does.not.exist", "myId") },

                { "List<SObject> aList = [select id from MyUnknownCustomObject__c];",
                        I18nSupport.getLabel("invalid.unresolved.type", "Schema.MyUnknownCustomObject__c") },

                // invalid for update with implied sobject/aggregation (needs to be SObject)
                { "List<SObject> aList = [SELECT CampaignId FROM Opportunity GROUP By CampaignId FOR UPDATE];",
                        I18nSupport.getLabel("invalid.row.lock", TestSObjectTypeInfos.AGGREGATE_RESULT) },
                { "List<SObject> aList = [SELECT AVG(amount) FROM Opportunity FOR UPDATE];",
                        I18nSupport.getLabel("invalid.row.lock", TestSObjectTypeInfos.AGGREGATE_RESULT) } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A bind can be a method call or a list used with IN. select count() is typed as Integer.
        // A query of Account can be assigned to a single Account or passed where one Account is
        // expected. Subqueries are accepted both in a WHERE clause and in the select list.
        return new Object[][] {
                { "Id myId; List<Account> aList = [select id from Account where id = :myId];" },
                { "public id getMyId(){ return '';} List<User> aList = [select id from User where id = :getMyId()];" },

                { "List<String> strList; List<Account> aList = [select id from Account where id in :strList];" },

                { "Integer count = [select count() from Account];" },
                // A query of Account stands for one Account.
                { "void m(Account a) {} Account a = [SELECT Name FROM Account LIMIT 1];"
                        + " m([SELECT Name FROM Account]);" },
                // Also for a method of an enclosing type.
                { "static String name(Account a) { return a.Name; }"
                        + " class Inner { void go() { String n = name([SELECT Name FROM Account LIMIT 1]); } }" },

                { "List<AggregateResult> result = [SELECT CampaignId, AVG(Amount) FROM Opportunity GROUP BY CampaignId];" },

                { "List<Account> accounts = [select id from Account where id in (select id from Contact)];" },
                { "List<Contact> contacts = [select id, (select id from Contact.Account) from Contact];" } };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testQueryValidator() {
        // With the Error validator set, a count query that passes in validData now fails with that
        // validator's message, Bad Soql.
        tester.setQueryValidator(new TestQueryValidators.Error());
        tester.assertFailure("Integer count = [select count() from Account];", "Bad Soql");
    }

    @Test
    public void testOverrideAccount() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // A user class named Account is declared, yet Schema.Account still names the standard
        // object, and the unqualified FROM Account yields rows assignable to List<Schema.Account>.
        tester.assertSuccess("public class Account { }", "public class Foo { void m() {  List<Schema.Account> aList = [select id from Account]; } }");
    }
}
