/*
 * Checks the JVM names that built-in types report. Also checks that every type registered by Apex
 * name exposes non-null methods, fields and parents.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.common.iterable.MoreLists.to2dArray;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BuiltInTypeInfoTest {

  @Test
  public void testBytecodeInstanceName() {
    assertThat(TypeInfos.INTEGER.getBytecodeName(), is("java/lang/Integer"));
  }

  @Test
  public void testTypeSignature() {
    // Integer is a reference type, so its signature wraps the internal name in L and ;, while void
    // maps to the primitive descriptor V.
    assertThat(TypeInfos.INTEGER.getTypeSignature(), is("Ljava/lang/Integer;"));
    assertThat(TypeInfos.VOID.getTypeSignature(), is("V"));
  }

  @DataProvider
  Object[][] allApexTypes() {
    // Each value of TYPES_BY_APEX_NAME becomes one data row, so each check below runs once per
    // registered type.
    return to2dArray(TypeInfo.class, TypeInfoTables.TYPES_BY_APEX_NAME.values());
  }

  @Test(dataProvider = "allApexTypes")
  public void testValidMethods(TypeInfo type) {
    assertThat(type + " invalid methods", type.methods(), notNullValue());
  }

  @Test(dataProvider = "allApexTypes")
  public void testValidFields(TypeInfo type) {
    assertThat(type + " invalid fields", type.fields(), notNullValue());
  }

  @Test(dataProvider = "allApexTypes")
  public void testValidParents(TypeInfo type) {
    assertThat(type + " invalid parents", type.parents(), notNullValue());
  }
}
