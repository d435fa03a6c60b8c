/*
 * Checks how Visibility.isTypeVisible treats namespaces when the access evaluator reports every
 * namespace as neither accessible nor trusted: a type in another namespace is hidden, while two
 * types sharing that namespace still see each other.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestConstants;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.testng.annotations.Test;

public class NamespaceVisibilityTest {
  /**
   * Overrides only the namespace check so it returns false for any namespace; all other checks are
   * inherited from TestAccessEvaluator, so namespace access alone cannot grant visibility in
   * either test.
   */
  private static final AccessEvaluator NAMESPACE_NOT_VISIBLE_EVALUATOR = new TestAccessEvaluator() {
    @Override
    public boolean isAccessibleOrTrustedNamespace(Namespace namespace) {
      return false;
    }
  };

  @Test
  public void testInaccessibleNamespace() {
    TypeInfo nonEmptyNamespace =
        StandardTypeInfoImpl.builder().setApexBytecodeName("ArgType").setNamespace(TestConstants.NAMESPACE_A).build();
    assertThat(Visibility.isTypeVisible(NAMESPACE_NOT_VISIBLE_EVALUATOR, TestConstants.FOO, nonEmptyNamespace, false),
        is(false));
  }

  @Test
  public void testVisibleIfInSameInaccessibleNamespace() {
    // Both types carry NAMESPACE_A, so the expected true comes from sharing a namespace even
    // though the evaluator denies that namespace.
    TypeInfo typeAInNamespaceA =
        StandardTypeInfoImpl.builder().setApexBytecodeName("TypeA").setNamespace(TestConstants.NAMESPACE_A).build();
    TypeInfo typeBInNamespaceA =
        StandardTypeInfoImpl.builder().setApexBytecodeName("TypeB").setNamespace(TestConstants.NAMESPACE_A).build();

    assertThat(
        Visibility.isTypeVisible(NAMESPACE_NOT_VISIBLE_EVALUATOR, typeAInNamespaceA, typeBInNamespaceA, false),
        is(true));
  }
}
