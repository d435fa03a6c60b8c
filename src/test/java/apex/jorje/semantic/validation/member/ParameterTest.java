/*
 * Checks parameter validation: an unresolved parameter type and a void parameter must fail, while
 * some sources must pass. The tester field is inherited from ValidationTest, and single and
 * multi-file sources go through it the same way. One case runs the void-parameter source again
 * under an explicit older version, where it must pass.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ParameterTest extends ValidationTest {
    /**
     * Each row is a single source and the one message its parameter must produce.
     */
    @DataProvider Object[][] invalidData() {
        return new Object[][] {
            new Object[] {
                "public class Foo { void m(NonExistentType t) { } }",
                I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType"),
            },
            new Object[] {
                "public class Foo { void m(void t) { } }",
                I18nSupport.getLabel("invalid.void.parameter"),
            },
        };
    }

    @Test(dataProvider="invalidData")
    public void testInvalid(String code, String expected) {
        // Runs under the tester's default version, which is where a void parameter is rejected.
        tester.assertFailure(code, expected);
    }

    @DataProvider Object[][] validData() {
        return new Object[][] {
                new Object[]{
                    ImmutableList.of(
                        "public class OuterClass { @TestVisible private class InnerClass { } }",
                        "@isTest public class Test { public void foo(OuterClass.InnerClass ic) { } }"
                    )
                }
        };
    }

    @Test(dataProvider="validData")
    public void testValid(List<String> code) {
        tester.assertSuccess(code);
    }

    /**
     * Reuses the void-parameter source from invalidData, paired with Version.V160.
     */
    @DataProvider Object[][] validVersionData() {
        return new Object[][] {
                new Object[]{
                    ImmutableList.of("public class Foo { void m(void t) { } }"),
                    Version.V160
                },
        };
    }


    @Test(dataProvider="validVersionData")
    public void testValidVersion (List<String> code, Version version) {
        // The version must be set before the assertion. Without it the source is checked under the
        // default version and fails with invalid.void.parameter.
        tester.setVersion(version);
        tester.assertSuccess(code);
    }

}
