/*
 * Checks that object creation with name = value field initializers is validated for SObject types
 * such as Account and for Visualforce component types. Each data row is a code snippet. Invalid
 * rows also carry the exact message built with I18nSupport.getLabel, so changing a label key or
 * the order of its arguments breaks the match.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewNameValueObjectExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // @BeforeMethod runs before every invocation, including each data row, so no declarations
        // or settings from one snippet reach the next.
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The duplicate row shows that field names are compared without regard to case: name and
        // Name collide, and the message reports the second spelling. In the billingCity row, the
        // right-hand name is looked up as a variable, not as the field just set, so it fails.
        return new Object[][] {
                // Field doesn't exist
                { "new Account(nickName = '007');",
                        I18nSupport.getLabel("field.does.not.exist", "nickName", TestSObjectTypeInfos.ACCOUNT) },

                // duplicate field
                { "new Account(name = 'James Bond', Name = '007');",
                        I18nSupport.getLabel("duplicate.field.init", "Name") },

                // Variable doesn't exist
                { "new Account(name = 'James Bond', billingCity = name);",
                        I18nSupport.getLabel("variable.does.not.exist", "name") },

                // Field doesn't exist for VF type
                { "new Component.apex.InputField(name = 'a');",
                        I18nSupport.getLabel("field.does.not.exist", "name", TestVfTypeInfos.INPUT_FIELD) },

                // duplicate field for VF type
                { "new Component.apex.InputField(id = 'a', id='a');",
                        I18nSupport.getLabel("duplicate.field.init", "id") },

                // Variable doesn't exist for VF type
                { "new Component.apex.InputField(id = firstName);",
                        I18nSupport.getLabel("variable.does.not.exist", "firstName") },

                { "new Account(name = 007);",
                        I18nSupport.getLabel("illegal.assignment", "Integer", "String") } };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Validates the snippet and expects the given message among the errors.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Unlike the matching invalid VF row, the id = firstName initializer passes once firstName
        // is declared. An Integer value is also accepted for the id field.
        return new Object[][] {
                // SObject
                { "new Account();" },
                { "new Account(name = 'John Doe');" },
                { "new Account(name = null);" },
                { "string firstName = 'John'; string lastName = 'Doe'; Account a = new Account(name = firstName + lastName);" },
                // VF Type
                { "String firstName; new Component.apex.InputField(id = firstName);" },
                { "Integer idInt; new Component.apex.InputField(id = idInt);" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
