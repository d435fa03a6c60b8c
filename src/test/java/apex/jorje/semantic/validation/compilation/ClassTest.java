/*
 * Validates class compilation with the named parser. In one case a nested global class extends its
 * global virtual outer class and calls the outer's Integer constructor through super(1), and this
 * must succeed. In the other, two sources both declare Foo and must fail with the
 * duplicate-type-name label. setUp builds a fresh tester before each method, so settings from one
 * case do not leak into the next.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ClassTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] valid() {
        return new Object[][]{
                new String[]{
                        "global virtual class MyBar { " +
                                "MyBar(Integer i) {} " +
                                "global class MyFoo extends MyBar { " +
                                "MyFoo() { " +
                                "super(1);" +
                                "} } } "
                }

        };
    }

    @Test(dataProvider = "valid")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testDuplicateName(){
        // The two declarations are passed as separate sources, so the duplicate is caught across
        // inputs rather than inside one source.
        tester.assertFailure(ImmutableList.of("public class Foo {}",
                        "public class Foo {}"),
                I18nSupport.getLabel("duplicate.type.name", "Foo"));
    }
}
