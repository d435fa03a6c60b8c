/*
 * Tests how JavaTypeInfoUtil maps Java classes and void to Apex type infos and back. Also tests
 * which methods of a reflected class JavaTypeInfo exposes. util is a Mockito spy, so its real
 * methods run. testCreate is the exception: there lookupClass is stubbed so that runtime class
 * names resolve to the nested classes declared at the bottom of this file.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.member.method.SignatureFactory.create;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.MockitoAnnotations.initMocks;

import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil.TypeUsage;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hamcrest.core.IsNull;
import org.mockito.Mockito;
import org.mockito.Spy;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaTypeInfoTest {

  @Spy private JavaTypeInfoUtil util;

  @BeforeMethod
  public void setUp() {
    // initMocks must run before each test so that util holds a new spy; without it the field stays
    // null.
    initMocks(this);
  }

  @Test
  public void testVoid() {
    assertThat(util.createJava(void.class), isType(TypeInfos.VOID));
    assertThat(util.createJava(Void.class), isType(TypeInfos.VOID));
    // As a parameter, primitive void has no Apex type and yields null, while the boxed Void still
    // maps to VOID.
    assertThat(util.fromJavaType(void.class, TypeUsage.AS_PARAMETER), nullValue());
    assertThat(util.fromJavaType(Void.class, TypeUsage.AS_PARAMETER), isType(TypeInfos.VOID));
  }

  @Test
  public void testCreate() {
    // These stubs must be in place before build(), because building the type reflects over MyType
    // and looks up these names to classify parameters and annotations.
    Mockito.when(util.lookupClass("apex.bytecodeinterpreter.ExceptionProvider$CallingFrameProvider"))
        .thenReturn(FrameProvider.class);
    Mockito.when(util.lookupClass("apex.bytecodeinterpreter.ExecutionContext"))
        .thenReturn(ExecutionContext.class);
    Mockito.when(util.lookupClass("apex.ast.PositionProvider")).thenReturn(Position.class);
    Mockito.when(util.lookupClass("common.apex.runtime.ApexExecutionContext"))
        .thenReturn(Context.class);
    Mockito.when(util.lookupClass("common.apex.runtime.ApexJavaBindingIgnore"))
        .thenReturn(ApexIgnore.class);

    JavaTypeInfo type = JavaTypeInfo.builder().setClass(MyType.class).setUtil(util).build();

    // Private methods are not exposed.
    assertThat(
        type.methods().get(create("ignoredPrivate", TypeInfos.VOID)),
        IsNull.<MethodInfo>nullValue());

    // Methods whose parameters are the stubbed context, position and frame classes are found under
    // a no-argument signature, so such parameters are left out of the Apex signature.
    assertThat(
        type.methods().get(create("ignoredParametersOne", TypeInfos.VOID)),
        IsNull.<MethodInfo>notNullValue());

    assertThat(
        type.methods().get(create("ignoredParametersTwo", TypeInfos.VOID)),
        IsNull.<MethodInfo>notNullValue());

    // Both foo overloads survive: Set<String> maps to the Apex string set and String maps to
    // STRING, so the two signatures stay distinct.
    assertThat(
        type.methods().get(create("foo", TypeInfos.VOID, ReifiedTypeInfos.STRING_SET)),
        IsNull.<MethodInfo>notNullValue());

    assertThat(
        type.methods().get(create("foo", TypeInfos.VOID, TypeInfos.STRING)),
        IsNull.<MethodInfo>notNullValue());

    // The method carrying the annotation that lookupClass returns for the ignore marker is left
    // out.
    assertThat(
        type.methods().get(create("ignoredMethod", TypeInfos.VOID)),
        IsNull.<MethodInfo>nullValue());

    // MyType's implicit public no-argument constructor appears under the name <init> with a void
    // return.
    assertThat(
        type.methods().get(create("<init>", TypeInfos.VOID)),
        IsNull.<MethodInfo>notNullValue());
  }

  @DataProvider
  Object[][] fromApexTypeData() {
    return new Object[][] {
      {TypeInfos.LIST, List.class},
      {TypeInfos.SET, Set.class},
      {TypeInfos.MAP, Map.class},
      {TypeInfos.STRING, String.class},
    };
  }

  @Test(dataProvider = "fromApexTypeData")
  public void testFromApexType(TypeInfo type, Class<?> clazz) {
    // The collection types map to their java.util interfaces and STRING maps to java.lang.String.
    assertThat(util.fromApexType(type), is(clazz));
  }

  public static class MyType {
    @ApexIgnore
    public void ignoredMethod() {
    }

    private void ignoredPrivate() {
    }

    public void ignoredParametersOne(Context ctx, Position p) {
    }

    public void ignoredParametersTwo(ExecutionContext ctx, FrameProvider p) {
    }

    public void foo(String s) {
    }

    public void foo(Set<String> set) {
    }
  }

  private static class Context {
  }

  private static class Position {
  }

  private static class ExecutionContext {
  }

  private static class FrameProvider {
  }

  /**
   * Runtime retention lets reflection see the annotation on ignoredMethod; with a weaker policy
   * that method would not be filtered.
   */
  @Retention(RUNTIME)
  @Target(METHOD)
  private @interface ApexIgnore {
  }
}
