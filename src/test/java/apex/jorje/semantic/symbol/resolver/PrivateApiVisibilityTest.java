/*
 * Tests Visibility.isMethodPrivateApiVisible with a mocked AccessEvaluator, placing the PrivateApi
 * annotation in one of its two modifier-group arguments and leaving the other empty. The expected
 * results show the annotation is recognised in either argument, and visibility then follows
 * whether the evaluator grants the PRIVATE_API org permission.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;

import static apex.jorje.semantic.tester.TestModifierGroups.EMPTY;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.mockito.Mock;
import static org.mockito.Mockito.when;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

public class PrivateApiVisibilityTest {
  private static final ModifierGroup PRIVATE_API_MODIFIER_GROUP =
      ModifierGroup.builder()
          .addAnnotationAndResolve(JadtFactory.annotation(AnnotationTypeInfos.PRIVATE_API.getApexName()))
          .build()
          .resolve();

  @Mock private AccessEvaluator accessEvaluator;

  @BeforeTest
  public void before() {
    // Creates the mock for the annotated field. Each test then stubs hasPermission itself, so each
    // result rests on its own stub.
    MockitoAnnotations.initMocks(this);
  }

  @Test
  public void testPrivateApiVisibleThroughClass() {
    when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(true);
    assertThat(
        Visibility.isMethodPrivateApiVisible(accessEvaluator, EMPTY, PRIVATE_API_MODIFIER_GROUP),
        is(true));
  }

  @Test
  public void testPrivateApiVisibleThroughMethod() {
    when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(true);
    assertThat(
        Visibility.isMethodPrivateApiVisible(accessEvaluator, PRIVATE_API_MODIFIER_GROUP, EMPTY),
        is(true));
  }

  @Test
  public void testPrivateApiNotVisible() {
    when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(false);
    // Uses the same annotation placement as the method-level test, so only the denied permission
    // changes the expected result to false.
    assertThat(
        Visibility.isMethodPrivateApiVisible(accessEvaluator, PRIVATE_API_MODIFIER_GROUP, EMPTY),
        is(false));
  }
}
