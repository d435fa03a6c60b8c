/*
 * Tests that a global type carrying a PermGuard annotation is visible from a private type in
 * another namespace only when the access evaluator allows that guard for the referencing
 * namespace. The target gets the annotation and the global modifier, while the referencing type
 * gets only private modifiers and a namespace. Both tests share these static types and differ only
 * in how the evaluator is set up.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestAccessEvaluator;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.testng.annotations.Test;

public class PermGuardVisibilityTest {
  private static final Namespace REFERENCING_NAMESPACE = Namespaces.create("someReferencingNS");
  private static final String PERM_GUARD_STRING = "OrgPermissions.SomeOrgPerm";

  /**
   * Static fields initialise in declaration order, so REFERENCING_NAMESPACE must be declared above
   * this line or the helper would receive null.
   */
  private static final TypeInfo REFERENCING_TYPE = createPermGuardedReferencingType(REFERENCING_NAMESPACE);
  private static final TypeInfo TARGET_TYPE = createPermGuardedTargetType();

  private static TypeInfo createPermGuardedTargetType() {
    // The annotation's value is PERM_GUARD_STRING, the same string the second test allows, so the
    // required guard and the allowed guard match exactly.
    return StandardTypeInfoImpl.builder()
        .setApexBytecodeName("targetType")
        .setModifiers(
            ModifierGroup.builder()
                .addAnnotationAndResolve(
                    JadtFactory.annotationWithString(AnnotationTypeInfos.PERM_GUARD.getApexName(), PERM_GUARD_STRING))
                .addModifiers(ModifierTypeInfos.GLOBAL)
                .build()
                .resolve())
        .buildResolved();
  }

  private static TypeInfo createPermGuardedReferencingType(Namespace referencingNamespace) {
    return StandardTypeInfoImpl.builder()
        .setApexBytecodeName("referencingType")
        .setModifiers(ModifierGroups.PRIVATE)
        .setNamespace(referencingNamespace)
        .buildResolved();
  }

  @Test
  public void testTypePermGuardNotVisible() {
    // A fresh evaluator with no allowPermGuard call; the test expects it to deny the guard.
    TestAccessEvaluator evaluatorBlocksAllPermGuards = new TestAccessEvaluator();

    assertThat(Visibility.isTypeVisible(evaluatorBlocksAllPermGuards, REFERENCING_TYPE, TARGET_TYPE, false),
        is(false));
  }

  @Test
  public void testTypePermGuardVisible() {
    TestAccessEvaluator evaluatorAllowsOnePermGuard = new TestAccessEvaluator();
    // The allowance is keyed by namespace and guard string; REFERENCING_NAMESPACE matches the
    // referencing type's namespace, which is what makes the type visible.
    evaluatorAllowsOnePermGuard.allowPermGuard(REFERENCING_NAMESPACE, PERM_GUARD_STRING);

    assertThat(
        Visibility.isTypeVisible(evaluatorAllowsOnePermGuard, REFERENCING_TYPE, TARGET_TYPE, false),
        is(true));
  }
}
