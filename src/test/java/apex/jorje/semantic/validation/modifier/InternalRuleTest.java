/*
 * Checks that internal-only annotations are rejected in ordinary code and accepted once the tester
 * is marked trusted, and that ApiVersion rejects two bad values. setUp builds a fresh
 * ValidationTester with the NAMED parser before each test. Because of this, the trusted flag and
 * the perm guard set by one test do not carry into the next. internalAnnotations feeds both
 * testSanity and testInvalidInternal, pairing each snippet with the annotation type that fills the
 * modifier.is.internal message.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InternalRuleTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] internalAnnotations() {
        return new Object[][]{
                {"@UseConnectSerializer public class Bar{ }", AnnotationTypeInfos.USE_CONNECT_SERIALIZER},
                {"@UseConnectDeserializer public class Bar{ }", AnnotationTypeInfos.USE_CONNECT_DESERIALIZER},
                {"public class Bar{ @VisibleApiVersion void m(){}  }", AnnotationTypeInfos.VISIBLE_API_VERSION},
                {"@Batchable(messageSetName='foo') public class Foo { }", AnnotationTypeInfos.BATCHABLE},
                {"@SfdcOnly public class Foo { }", AnnotationTypeInfos.SFDC_ONLY},
                {"@PermGuard('perm') public class Foo { }", AnnotationTypeInfos.PERM_GUARD},
                {"@ApiVersion('160') public class Foo { }", AnnotationTypeInfos.API_VERSION},
                {"@HiddenFromDoc public class Foo { }", AnnotationTypeInfos.HIDDEN_FROM_DOC},
        };
    }

    @Test(dataProvider = "internalAnnotations")
    public void testSanity(String code, StandardAnnotationTypeInfo type) {
        // Allows the perm "perm" in the empty namespace to match the @PermGuard('perm') row. It is
        // called for every row, since all rows share this method.
        tester.getAccessEvaluator().allowPermGuard(Namespaces.EMPTY, "perm");
        tester.setTrusted(true);
        tester.assertSuccess(code);
    }

    /**
     * The tester is left untrusted here, so each row is expected to fail with modifier.is.internal
     * naming that row's annotation type.
     */
    @Test(dataProvider = "internalAnnotations")
    public void testInvalidInternal(String code, StandardAnnotationTypeInfo type) {
        tester.assertFailure(code, I18nSupport.getLabel("modifier.is.internal", type));
    }

    @DataProvider
    Object[][] invalidAnnotationsData() {
        // 'foo' fails as a non-Integer value. '161' parses as a number but is reported as an
        // invalid api version, with 161 passed as an int argument to the label.
        return new Object[][]{
                {"@ApiVersion('foo') public class Foo { }",
                        I18nSupport.getLabel("annotation.property.invalid.value", "value", "Integer")},
                {"@ApiVersion('161') public class Foo { }",
                        I18nSupport.getLabel("annotation.property.invalid.api.version", "value", "ApiVersion", 161)}
        };
    }

    @Test(dataProvider = "invalidAnnotationsData")
    public void testInvalidParameter(String code, String message) {
        // Trusted mode is set so that the parameter message is the failure asserted. Untrusted
        // code gets modifier.is.internal instead, as testInvalidInternal shows.
        tester.setTrusted(true);
        tester.assertFailure(code, message);
    }
}
