package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.symbol.type.common.ArgumentTypeInfoConverter;
import apex.jorje.semantic.tester.TestConstants;

import com.google.common.base.Equivalence;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/** Unit tests of {@link ArgumentTypeInfoConverter} */
public class ArgumentTypeInfoConverterTest {

  /**
   * Foo<T> has T as its only type argument. Case 3.2 expects a non-collection generic over T to
   * come back as exactly this base type.
   */
  private static final GenericTypeInfo FOO_OF_T =
      GenericTypeInfo.builder()
          .setFileBase(TestConstants.EMPTY_SOURCE, CompilationUnitBuilder.emptyClass("Foo"))
          .setTypeArguments(ArgumentTypeInfos.T)
          .buildResolved();

  /* Note: |GENERIC_PARAMETER| has generic type of ArgumentTypeInfos.T, while |CONCRETE_PARAMETER| has a concrete type of BLOB */
  private static final Parameter GENERIC_PARAMETER =
      Parameter.builder()
          .setDefiningType(TestConstants.BAR)
          .setName("foo")
          .setType(ArgumentTypeInfos.T)
          .build();

  /**
   * Binds T to Integer. Keys are Guava equivalence wrappers, so a lookup matches any type
   * equivalent to T, not just the same instance.
   */
  private static final Map<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo> TYPE_TO_TYPE =
      ImmutableMap.<Equivalence.Wrapper<? extends TypeInfo>, TypeInfo>builder()
          .put(ArgumentTypeInfos.T.getEquivalenceWrapper(), TypeInfos.INTEGER)
          .build();

  private static final Parameter CONCRETE_PARAMETER =
      Parameter.builder().setDefiningType(TestConstants.BAR).setName("bar").setType(TypeInfos.BLOB).build();

  private static final List<Parameter> PARAMETERS =
      Lists.newArrayList(GENERIC_PARAMETER, CONCRETE_PARAMETER);

  /**
   * Conversion may replace only the type. Name and modifiers must carry over unchanged from the
   * original parameter.
   */
  private void assertProperlyConvertedType(
      Parameter old,
      Parameter modified,
      TypeInfo expected) {
    // assert other properties (e.g. name, modifiers) are not modified
    assertThat(modified.getName(), is(old.getName()));
    assertThat(modified.getType(), isType(expected));
    assertThat(modified.getModifierInfo(), is(old.getModifierInfo()));
  }

  @DataProvider
  Object[][] getTypeFromMapData() {
    return new Object[][] {
      //  1.1. Nongeneric type is not converted
      {TypeInfos.BLOB, TypeInfos.BLOB},
      //  1.2. T type is returned from the map
      {ArgumentTypeInfos.T, TypeInfos.INTEGER},
      //  1.3. List<T> is converted to List<Integer>
      {GenericTypeInfoFactory.createList(ArgumentTypeInfos.T), ReifiedTypeInfos.INTEGER_LIST},
    };
  }

  /**
   * With a binding map, T takes its mapped type wherever it appears, including inside List. Types
   * without T pass through as they are.
   */
  @Test(dataProvider = "getTypeFromMapData")
  public void testGetTypeFromMap(TypeInfo input, TypeInfo expected) {
    assertThat(ArgumentTypeInfoConverter.convertType(TYPE_TO_TYPE, input), isType(expected));
  }

  @DataProvider
  Object[][] getTypeData() {
    return new Object[][] {
      //  2.1. Nongeneric type is not converted
      {TypeInfos.BLOB, TypeInfos.BLOB},
      //  2.2. T type is converted to Object
      {ArgumentTypeInfos.T, TypeInfos.OBJECT},
      //  2.3. List<T> is converted to List<Object>
      {GenericTypeInfoFactory.createList(ArgumentTypeInfos.T), ReifiedTypeInfos.OBJECT_LIST},
    };
  }

  /**
   * Without a map, every T becomes Object, so List<T> becomes List<Object>.
   */
  @Test(dataProvider = "getTypeData")
  public void testGetType(TypeInfo input, TypeInfo expected) {
    assertThat(ArgumentTypeInfoConverter.convertType(input), isType(expected));
  }

  @DataProvider
  Object[][] getListSetMapTypeData() {
    return new Object[][] {
      //  3.1. Nongeneric type is not converted
      {TypeInfos.BLOB, TypeInfos.BLOB},
      //  3.2. Non-collection generic type over T converts to its generic base type
      {GenericTypeInfoFactory.create(FOO_OF_T, ArgumentTypeInfos.T), FOO_OF_T},
      //  3.3. List<T> is converted to List<Object>
      {GenericTypeInfoFactory.createList(ArgumentTypeInfos.T), ReifiedTypeInfos.OBJECT_LIST},
    };
  }

  /**
   * Only collection types are rebuilt over Object here; other generics take the path shown in 3.2.
   */
  @Test(dataProvider = "getListSetMapTypeData")
  public void testGetListSetMapType(TypeInfo input, TypeInfo expected) {
    assertThat(ArgumentTypeInfoConverter.convertListSetMapType(input), isType(expected));
  }

  /* Convert parameter types to reified generic types */
  @Test
  public void testConvertTypeToReified() {
    List<Parameter> modifiedParameters =
        ArgumentTypeInfoConverter.convertParameters(TYPE_TO_TYPE, PARAMETERS);
    // One output parameter per input, in input order. The index-based checks below rely on that
    // order.
    assertThat(modifiedParameters, Matchers.<Parameter> hasSize(2));

    // assert generic argument is converted to its reified type
    assertProperlyConvertedType(GENERIC_PARAMETER, modifiedParameters.get(0), TypeInfos.INTEGER);
    assertProperlyConvertedType(CONCRETE_PARAMETER, modifiedParameters.get(1), TypeInfos.BLOB);
  }

  /* Convert parameter types to Object */
  @Test
  public void testConvertTypeToObject() {
    List<Parameter> parameters = Lists.newArrayList(GENERIC_PARAMETER, CONCRETE_PARAMETER);
    // The overload without a map sends T to Object.
    List<Parameter> modifiedParameters = ArgumentTypeInfoConverter.convertParameters(parameters);
    assertThat(modifiedParameters, Matchers.<Parameter> hasSize(2));

    // assert generic argument is converted to Object
    assertProperlyConvertedType(GENERIC_PARAMETER, modifiedParameters.get(0), TypeInfos.OBJECT);
    assertProperlyConvertedType(CONCRETE_PARAMETER, modifiedParameters.get(1), TypeInfos.BLOB);
  }
}
