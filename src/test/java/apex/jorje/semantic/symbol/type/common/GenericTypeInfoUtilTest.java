/*
 * Tests three predicates of GenericTypeInfoUtil: isUserGenericInterface, typeParametersAllowed and
 * isReifiedType. Most tests build a GenericTypeInfo with the single type argument T on a file
 * base, which is a source file paired with an empty class or interface unit. Each test then
 * asserts the boolean that the predicate returns. Tests share no state, so they can run in any
 * order.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;
import static apex.jorje.data.CompilationUnitBuilder.emptyInterface;
import static apex.jorje.semantic.symbol.type.ArgumentTypeInfos.T;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.LIST;
import static apex.jorje.semantic.symbol.type.TypeInfos.OBJECT;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.tester.TestConstants.EMPTY_SOURCE;
import static apex.jorje.semantic.tester.TestConstants.FILE_BASE_SOURCE;
import static apex.jorje.semantic.tester.TestConstants.TRUSTED_SOURCE;

public class GenericTypeInfoUtilTest {

    @Test
    public void testNotInterfaceIsUserGenericInterface() {
        // Built with build(), not buildResolved(), and then parameterized with OBJECT. The unit is
        // a class, so even a user-defined generic class must report false.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setFileBase(EMPTY_SOURCE, emptyClass("foo"))
                .setTypeArguments(T)
                .build();

        TypeInfo genericType = GenericTypeInfoFactory.create(type, OBJECT);

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(genericType),
                Matchers.is(false)
        );
    }

    @Test
    public void testNotUserDefinedIsUserGenericInterface() {
        // LIST is a built-in type from TypeInfos rather than one made from a compilation unit, so
        // parameterizing it still must not count as a user generic interface.
        TypeInfo genericType = GenericTypeInfoFactory.create(LIST, OBJECT);

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(genericType),
                Matchers.is(false)
        );
    }

    @Test
    public void testNotGenericIsUserGenericInterface() {
        // OBJECT carries no type arguments, which covers the non-generic path.
        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(OBJECT),
                Matchers.is(false)
        );
    }

    @Test
    public void testTrustedGenericInterface() {
        // A trusted source does not exclude the type: a trusted generic interface is still
        // expected to count.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(TRUSTED_SOURCE, emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(type),
                Matchers.is(true)
        );
    }

    @Test
    public void testFileBaseGenericInterface() {
        // Identical to the trusted case except for the source, yet FILE_BASE_SOURCE must give
        // false.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(FILE_BASE_SOURCE, emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(type),
                Matchers.is(false)
        );
    }

    @Test
    public void testIsUserGenericInterface() {
        // Baseline positive case: an interface from EMPTY_SOURCE with one type argument.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(EMPTY_SOURCE, emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isUserGenericInterface(type),
                Matchers.is(true)
        );
    }

    @Test
    public void testGenericInterfacesAllowedBeforeV180() {
        // typeParametersAllowed takes a flag and the unit's code-unit details. With the flag
        // false, an interface whose source version is V178 is expected to be allowed.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(SourceFile.builder().setVersion(Version.V178).build(), emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails()),
                Matchers.is(true)
        );
    }

    @Test
    public void testGenericInterfacesAllowedIfTrusted() {
        // No version is set here; a trusted source alone is expected to allow type parameters on
        // the interface.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(SourceFile.builder().setTrusted(true).build(), emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails()),
                Matchers.is(true)
        );
    }

    @Test
    public void testGenericInterfacesDisallowedV180() {
        // Same interface as the V178 case but at V180, and the expected result flips to false, so
        // the version decides.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(SourceFile.builder().setVersion(Version.V180).build(), emptyInterface("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails()),
                Matchers.is(false)
        );
    }

    @Test
    public void testHasApexParameterizedTypes() {
        // The only case with the flag true: a class at V182 is accepted, whereas the V178 class
        // case with the flag false is rejected.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(SourceFile.builder().setVersion(Version.V182).build(), emptyClass("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.typeParametersAllowed(true, type.getCodeUnitDetails()),
                Matchers.is(true)
        );
    }

    @Test
    public void testGenericClassesDisallowedBeforeV180() {
        // A class at V178 with the flag false is disallowed, while an interface at the same
        // version with the same flag is allowed.
        TypeInfo type = GenericTypeInfo
                .builder()
                .setTypeArguments(T)
                .setFileBase(SourceFile.builder().setVersion(Version.V178).build(), emptyClass("foo"))
                .buildResolved();

        MatcherAssert.assertThat(
                GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails()),
                Matchers.is(false)
        );
    }

    /**
     * Each row pairs a type with its expected reified result. Raw LIST and the bare variable T are
     * false. Map<String, T> is false because one argument is still the variable T. List<Integer>,
     * Map<String, Integer> and the non-generic STRING are true.
     */
    @DataProvider Object[][] reifiedTypeData() {
        return new Object[][] {
            { LIST, false },
            { GenericTypeInfoFactory.createList(INTEGER), true },
            { GenericTypeInfoFactory.createMap(STRING, T), false },
            { GenericTypeInfoFactory.createMap(STRING, INTEGER), true },
            { STRING, true },
            { T, false },
        };
    }

    @Test(dataProvider = "reifiedTypeData")
    public void testReifiedType(TypeInfo type, boolean expected) {
        MatcherAssert.assertThat(
                GenericTypeInfoUtil.isReifiedType(type),
                Matchers.is(expected)
        );
    }

}
