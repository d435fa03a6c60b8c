/*
 * Tests Visibility.isMethodAllowCertifiedApexVisible with a mocked AccessEvaluator and a modifier
 * group that carries only the AllowCertifiedApex annotation. With a trusted application, the
 * annotation in either modifier argument makes the method visible. When the evaluator reports an
 * untrusted application, the same annotation does not.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestModifierGroups;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

public class AllowCertifiedApexVisibilityTest {

  /**
   * The annotation is added and resolved, then the whole group is resolved, so the check sees a
   * resolved annotation.
   */
  private static final ModifierGroup ALLOW_CERTIFIED_APEX_MODIFIER_GROUP =
      ModifierGroup.builder()
          .addAnnotationAndResolve(
              JadtFactory.annotation(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX.getApexName()))
          .build()
          .resolve();

  @Mock private AccessEvaluator accessEvaluator;

  @BeforeTest
  public void before() {
    MockitoAnnotations.initMocks(this);
  }

  @Test
  public void testAllowCertifiedApexVisibleThroughClass() {
    Mockito.when(accessEvaluator.isTrustedApplication()).thenReturn(true);
    MatcherAssert.assertThat(
        Visibility.isMethodAllowCertifiedApexVisible(
            accessEvaluator, TestModifierGroups.EMPTY, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP),
        Matchers.is(true));
  }

  @Test
  public void testAllowCertifiedApexVisibleThroughMethod() {
    Mockito.when(accessEvaluator.isTrustedApplication()).thenReturn(true);
    MatcherAssert.assertThat(
        Visibility.isMethodAllowCertifiedApexVisible(
            accessEvaluator, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP, TestModifierGroups.EMPTY),
        Matchers.is(true));
  }

  @Test
  public void testAllowCertifiedApexNotVisible() {
    // These are the same arguments as the visible-through-method case, with only the trust result
    // changed, so the false result shows the annotation alone grants nothing.
    Mockito.when(accessEvaluator.isTrustedApplication()).thenReturn(false);
    MatcherAssert.assertThat(
        Visibility.isMethodAllowCertifiedApexVisible(
            accessEvaluator, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP, TestModifierGroups.EMPTY),
        Matchers.is(false));
  }
}
