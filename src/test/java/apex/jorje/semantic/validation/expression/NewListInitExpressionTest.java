/*
 * Checks validation of list construction with parentheses, as new List<T>(arg) and new T[n]. It
 * covers which arguments may initialize a list, the number of type arguments, unresolved or hidden
 * element types, and a List<SObject> at the lowest version. Invalid rows pair a snippet with the
 * expected label; valid rows only need to pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewListInitExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // In invalid.list.initializer the first argument is the initializer's type and the second
        // is the element type, so null, a String and a List<Integer> are each rejected for a
        // String list. In the count label the arguments are the type name, List's parameter count
        // of 1, and the count written, 2.
        return new Object[][] {
            { "new List<String>(null);", I18nSupport.getLabel("invalid.list.initializer", "null", "String") },
            { "new List<String, String>(1);", I18nSupport.getLabel("invalid.parameterized.type.count", "List", 1, 2) },
            { "new List<String>('foobar');", I18nSupport.getLabel("invalid.list.initializer", "String", "String") },
            { "new List<String>(new List<Integer>(0));", I18nSupport.getLabel("invalid.list.initializer", "List<Integer>", "String") },
            { "new List<String>(foo);", I18nSupport.getLabel("variable.does.not.exist", "foo") },
            { "new List<foo>();", I18nSupport.getLabel("invalid.unresolved.type", "foo") },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The accepted arguments are none, an integer size, a list with the same element type, and
        // a set of that element type.
        return new Object[][] {
            { "new List<String>();" },
            { "new String[1];" },
            { "new List<String>(1);" },
            { "new List<String>(new List<String>(1));" },
            { "new List<String>(new Set<String>());" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] versionData() {
        return new Object[][] {
            { "new List<SObject>();", I18nSupport.getLabel("invalid.sobject.list") },
        };
    }

    @Test(dataProvider = "versionData")
    public void testVersioning(String code, String expectedError) {
        // At Version.MIN, constructing a List<SObject> must fail with the SObject list label.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(
            ImmutableList.of(
                "public class Foo { private class InnerFoo { } }",
                "public class Bar { { Object o = new List<Foo.InnerFoo>(); } }"
            ),
            ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"))
        );
    }
}
