/*
 * Goes through every method of the built-in List, Set and Map types. It checks that neither the
 * return type nor the parameter types of the emit signature contain a type-argument placeholder.
 * The list overload reduces to the single-type overload, which uses a TypeInfoVisitor to decide
 * each type.
 */
package apex.jorje.semantic.symbol.type;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Validate there are no generic argument types in the signature for builtin emitted types.
 * */
public class EmitSignatureOverrideTest {

  @DataProvider
  Object[][] collectionTypesData() {
    return new Object[][]{
        {TypeInfos.LIST},
        {TypeInfos.SET},
        {TypeInfos.MAP},
    };
  }

  @Test(dataProvider = "collectionTypesData")
  public void testCollectionTypes(TypeInfo type) {
    // all() is iterated, so a single leftover placeholder in any method's emit signature fails
    // that row.
    for(MethodInfo method : type.methods().all()){
      assertThat(containsArgumentTypeInfo(method.getEmitSignature().getReturnType()), is(false));
      assertThat(containsArgumentTypeInfo(method.getEmitSignature().getParameterTypes()), is(false));
    }
  }

  /**
   * Returns true at the first offending type; an empty parameter list gives false.
   */
  private boolean containsArgumentTypeInfo(List<TypeInfo> types) {
    for (TypeInfo type : types) {
      if (containsArgumentTypeInfo(type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * True for a bare ArgumentTypeInfo or a generic type that still holds placeholders; every other
   * kind of type gives false.
   */
  private boolean containsArgumentTypeInfo(TypeInfo type) {
    // _default handles every visit that the anonymous visitor does not override, and that is what
    // makes non-generic, non-argument types return false.
    return type.accept(
      new TypeInfoVisitor.Default<Boolean>() {
        @Override
        protected Boolean _default(TypeInfo type) {
          return false;
        }

        @Override
        public Boolean visit(GenericTypeInfo type) {
          return TypeInfoUtil.containsPlaceholders(type);
        }

        @Override
        public Boolean visit(ArgumentTypeInfo type) {
          return true;
        }
      });
  }
}
