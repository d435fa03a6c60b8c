/*
 * Checks how the semantic validator handles Apex for-each loops by running short snippets through
 * a ValidationTester. Two TestNG data providers supply the cases. invalidData pairs each snippet
 * with the localized message it must fail with, and validData lists snippets that must pass. The
 * rows cover three things: the loop variable's type against the element type, sources that are not
 * collections, and loops over SOQL, Database.query and getSObjects results. They also cover
 * unresolved names in the variable, the source or the body.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ForEachStatementTest {

    private ValidationTester tester;

    /**
     * TestNG runs this before each invocation, including each data-provider row, so tester state
     * set by one row never reaches the next.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Message arguments follow the snippet: iterating a List<Integer> into a String variable
        // passes INTEGER and then STRING to the label. A count() query counts as a single Integer,
        // not a collection. A bare ';' body is rejected only when the source is a query: a SOQL
        // literal, Database.query, or getSObjects with either a String or an SObjectField
        // argument. A concrete query over Account names ACCOUNT when the variable is Contact or
        // List<Contact>. Database.query and getSObjects instead give the untyped mismatch message
        // for String, Set<String> or List<String> variables.
        return new Object[][] {
                {
                        "for (String a : new List<Integer>()) {}",
                        I18nSupport.getLabel("invalid.loop.type", TypeInfos.INTEGER, TypeInfos.STRING)
                },
                {
                        "for (SObject a : 'foo') {}",
                        I18nSupport.getLabel("loop.must.iterate.over.collection", TypeInfos.STRING)
                },
                {
                        "for (SObject a : [SELECT count() FROM Account]) {}",
                        I18nSupport.getLabel("loop.must.iterate.over.collection", TypeInfos.INTEGER)
                },
        		{
                		"for (Account a : [SELECT x FROM Account]);",
                		I18nSupport.getLabel("loop.with.query.requires.statement")
                },
                {
                		"for (Account a : Database.query(''));",
                		I18nSupport.getLabel("loop.with.query.requires.statement")
        		},
        		{
        			    "Account account; for (Account a : account.getSObjects(''));",
        			    I18nSupport.getLabel("loop.with.query.requires.statement")
    			},
        		{
        			    "Schema.SObjectField o; Account account; for (Account a : account.getSObjects(o));",
        			    I18nSupport.getLabel("loop.with.query.requires.statement")
    			},
        		{
                		"for (List<Contact> a : [SELECT Id FROM Account]) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.concrete.sobject.type", TestSObjectTypeInfos.ACCOUNT)
        		},
        		{
                		"for (Contact a : [SELECT Id FROM Account]) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.concrete.sobject.type", TestSObjectTypeInfos.ACCOUNT)
        		},
        		{
                		"for (String a : Database.query('SELECT Id FROM Account')) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
        		{
                		"for (Set<String> a : Database.query('SELECT Id FROM Account')) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
        		{
                		"Account account; for (String a : account.getSObjects('')) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
        		{
                		"Account account; for (List<String> a : account.getSObjects('')) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
        		{
                		"Schema.SObjectField o; Account account; for (String a : account.getSObjects(o)) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
        		{
                		"Schema.SObjectField o; Account account; for (List<String> a : account.getSObjects(o)) {}",
                		I18nSupport.getLabel("loop.variable.mismatch.sobject.type")
        		},
				{
                        "for (foo : new List<Integer>()) {} ",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "for (foo i : new List<Integer>()) {} ",
                        I18nSupport.getLabel("invalid.unresolved.type", "foo")
                },
                {
                        "for (Integer i : new List<foo>()) {} ",
                        I18nSupport.getLabel("invalid.unresolved.type", "foo")
                },
                {
                        "for (Integer i : new List<Integer>()) { foo a; } ",
                        I18nSupport.getLabel("invalid.unresolved.type", "foo")
                }
        };
    }

    /**
     * Runs once per invalidData row, and TestNG passes the row's two elements as code and
     * expectedError.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Unlike the query cases, a bare ';' body passes here because the source is a List or Set.
        // A loop may also reuse an already declared variable, as in 'String a; for (a : ...)'.
        // Object accepts String elements. Account, SObject or a list of either is accepted for
        // both a SOQL literal and Database.query. Contact or List<Contact> is accepted for
        // getSObjects even though the receiver is an Account.
        return new Object[][] {
                { "String a; for (a : new Set<String>());" },
                { "for (String a : new List<String>()) {}" },
                { "for (String a : new List<String>());" },
                { "for (Object a : new List<String>()) {}" },
                { "for (List<Account> a : [SELECT Id FROM Account]) {}" },
                { "for (Account a : [SELECT Id FROM Account]) {}" },
                { "for (List<SObject> a : [SELECT Id FROM Account]) {}" },
                { "for (SObject a : [SELECT Id FROM Account]) {}" },
                { "for (List<Account> a : Database.query('SELECT Id FROM Account')) {}" },
                { "for (Account a : Database.query('SELECT Id FROM Account')) {}" },
                { "for (List<SObject> a : Database.query('SELECT Id FROM Account')) {}" },
                { "for (SObject a : Database.query('SELECT Id FROM Account')) {}" },
                { "Account account; for (Contact a : account.getSObjects('')) {}" },
                { "Account account; for (List<Contact> a : account.getSObjects('')) {}" },
                { "Schema.SObjectField o; Account account; for (Contact a : account.getSObjects(o)) {}" },
                { "Schema.SObjectField o; Account account; for (List<Contact> a : account.getSObjects(o)) {}" }
        };
    }

    /**
     * Runs once per validData row, with the row's single element as code.
     */
    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
