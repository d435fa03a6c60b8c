/*
 * Checks that the put method of a map can be found by approximate lookup when the arguments are
 * null-typed or Decimal. The map types use Double and Object keys and values. Each test builds a
 * put signature returning void and looks it up with Version.CURRENT and MethodLookupMode.INSTANCE.
 * It then asserts that the Result is present.
 */
package apex.jorje.semantic.symbol.member.method;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MapMethodTableTest {

    /**
     * Three map types: Double in the key position, in the value position, or in both, paired with
     * Object elsewhere.
     */
    private static final TypeInfo DOUBLE_TO_OBJECT =
            GenericTypeInfoFactory.createMap(TypeInfos.DOUBLE, TypeInfos.OBJECT);
    private static final TypeInfo OBJECT_TO_DOUBLE =
            GenericTypeInfoFactory.createMap(TypeInfos.OBJECT, TypeInfos.DOUBLE);
    private static final TypeInfo DOUBLE_TO_DOUBLE =
            GenericTypeInfoFactory.createMap(TypeInfos.DOUBLE, TypeInfos.DOUBLE);

    @DataProvider
    Object[][] putNotAmbiguousData() {
        // Each row supplies one map type, so the test runs once for each of the three maps.
        return new Object[][] {{DOUBLE_TO_OBJECT}, {OBJECT_TO_DOUBLE}, {DOUBLE_TO_DOUBLE}};
    }

    @Test(dataProvider = "putNotAmbiguousData")
    public void testPutNotAmbiguous(TypeInfo mapType) {
        // Both arguments have the internal NULL type, so the lookup must find put whichever side
        // holds Double.
        final Result<MethodInfo> method =
                mapType
                        .methods()
                        .getApproximate(
                                Version.CURRENT,
                                SignatureFactory.create(
                                        "put", TypeInfos.VOID, InternalTypeInfos.NULL, InternalTypeInfos.NULL),
                                MethodLookupMode.INSTANCE);

        assertThat(method.isPresent(), is(true));
    }

    @DataProvider
    Object[][] putDecimalKey() {
        // Only maps with Double keys, since the key argument below is Decimal.
        return new Object[][] {{DOUBLE_TO_OBJECT}, {DOUBLE_TO_DOUBLE}};
    }

    @Test(dataProvider = "putDecimalKey")
    public void testPutDecimalKey(TypeInfo mapType) {
        // A Decimal key with a null value is expected to match put on a map whose key type is
        // Double.
        final Result<MethodInfo> method =
                mapType
                        .methods()
                        .getApproximate(
                                Version.CURRENT,
                                SignatureFactory.create(
                                        "put", TypeInfos.VOID, TypeInfos.DECIMAL, InternalTypeInfos.NULL),
                                MethodLookupMode.INSTANCE);

        assertThat(method.isPresent(), is(true));
    }

    @DataProvider
    Object[][] putDecimalValue() {
        // Only maps with Double values, since the value argument below is Decimal.
        return new Object[][] {{OBJECT_TO_DOUBLE}, {DOUBLE_TO_DOUBLE}};
    }

    @Test(dataProvider = "putDecimalValue")
    public void testPutDecimalValue(TypeInfo mapType) {
        // A null key with a Decimal value is expected to match put on a map whose value type is
        // Double.
        final Result<MethodInfo> method =
                mapType
                        .methods()
                        .getApproximate(
                                Version.CURRENT,
                                SignatureFactory.create(
                                        "put", TypeInfos.VOID, InternalTypeInfos.NULL, TypeInfos.DECIMAL),
                                MethodLookupMode.INSTANCE);

        assertThat(method.isPresent(), is(true));
    }
}
