/*
 * Tests the source size limit under the anonymous parser. The 39-character class passes with a
 * limit of 50 and fails with a limit of 10. The named parser accepts the same source even with a
 * limit of 0.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class SizeLimitValidationTest extends ValidationTest {

    @Test
    public void testAnonymousWithinLimits() {
        tester.setSizeLimit(50);
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertSuccess("public class Foo {private void Bar(){}}");
    }

    @Test
    public void testAnonymousOutsideLimits() {
        tester.setSizeLimit(10);
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        // The error text quotes the source cut off at the limit, so 10 characters of the class
        // give "public cla".
        tester.assertFailure("public class Foo {private void Bar(){}}",
                I18nSupport.getLabel("script.too.large", "public cla"));
    }

    @Test
    public void testNamedNoSizeRestriction() {
        // Success with a limit of 0 shows that the named parser does not apply the size check to
        // this source.
        tester.setSizeLimit(0);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("public class Foo {private void Bar(){}}");
    }
}
