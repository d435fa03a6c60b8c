/*
 * Tests square-bracket indexing, both when reading and when assigning. Indexing a value that is
 * not a list reports invalid-list-type with that value's type. A String index on an Integer list
 * reports invalid-list-index-type. An unknown name, whether as the list or as the index, reports
 * variable-does-not-exist. Integer indexes into a declared Integer list pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ArrayExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // For a['foo'] on an Integer[] list, the label receives INTEGER as the element type and
        // then STRING as the index type, in that order. Each kind of failure appears once as a
        // read and once as an assignment target.
        return new Object[][]{
                {"Integer i = 'foo'[0];",
                        I18nSupport.getLabel("invalid.list.type", TypeInfos.STRING)},
                {"Integer[] a; Integer i = a['foo'];",
                        I18nSupport.getLabel("invalid.list.index.type",
                                TypeInfos.INTEGER, TypeInfos.STRING)},
                {"true[0] = 'foo';",
                        I18nSupport.getLabel("invalid.list.type", TypeInfos.BOOLEAN)},
                {"Integer[] a; a['foo'] = 1;",
                        I18nSupport.getLabel("invalid.list.index.type",
                                TypeInfos.INTEGER, TypeInfos.STRING)},
                {"foo[0] = 1;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"Integer i = foo[0];",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"Integer[] a; a[foo] = 1;",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"Integer[] a; Integer i = a[foo];",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The list is declared but never assigned, and both the read and the write still pass, so
        // these checks concern only types.
        return new Object[][]{
                {"Integer[] a; Integer i = a[0];"},
                {"Integer[] a; a[0] = 1;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
