/*
 * Checks that the validator accepts or rejects a generic interface depending on the configured
 * version: V178 accepts the type parameter T, while V180 rejects it with the
 * type-parameters-not-supported label.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.Test;

public class AdditionalInfoTest extends ValidationTest {

    @Test
    public void testGenericInterfacesAllowedV178() {
        tester.setVersion(Version.V178);
        tester.assertSuccess("public interface IFace<T> { }");
    }

    @Test
    public void testGenericInterfacesDisallowedV180() {
        tester.setVersion(Version.V180);
        // The source is the same as in the V178 test, so the version is the only input that
        // differs between the two cases.
        tester.assertFailure(new String[]{"public interface IFace<T> { }"},
                I18nSupport.getLabel("type.parameters.not.supported"));
    }
}
