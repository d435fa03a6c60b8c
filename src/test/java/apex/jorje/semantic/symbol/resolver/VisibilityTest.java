/*
 * Checks the static helpers of Visibility on hand-built types, fields and modifier groups. Type
 * checks cover a generic whose argument is private, a private generic base reified with a public
 * argument, and a List of Integer, each seen from TestConstants.FOO. Member checks build a field
 * defined on FOO and ask whether it is visible from BAR under private and public modifiers. A data
 * provider drives getHighestVisibilityModifier over groups that shrink from the widest modifier
 * downward.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestConstants;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VisibilityTest {
    /**
     * Group holding only the public modifier, used where a public member is needed.
     */
    private static final ModifierGroup PUBLIC_GROUP = ModifierGroup.builder().addModifiers(ModifierTypeInfos.PUBLIC).build();
    /**
     * Evaluator created with no setup and shared by every type-visibility check.
     */
    private static final TestAccessEvaluator EMPTY_ACCESS_EVALUATOR = new TestAccessEvaluator();

    /**
     * Private argument type, so the List built over it is expected to be invisible from FOO even
     * though List itself is visible.
     */
    @Test
    public void testArgumentTypeNotVisible() {
        TypeInfo argumentType = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("ArgType")
                .setModifiers(ModifierGroups.PRIVATE).buildResolved();
        TypeInfo list = GenericTypeInfoFactory.createList(argumentType);
        MatcherAssert.assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, TestConstants.FOO, list, false),
                Matchers.is(false));
    }

    /**
     * The generic base GFoo is private, so reifying it with the visible Integer still leaves the
     * type invisible.
     */
    @Test
    public void testUnreifiedTypeNotVisible() {
        TypeInfo type = GenericTypeInfo.builder()
                .setApexBytecodeName("GFoo")
                .setModifiers(ModifierGroups.PRIVATE)
                .setTypeArguments(ArgumentTypeInfos.T).buildResolved();
        TypeInfo realType = GenericTypeInfoFactory.create(type, TypeInfos.INTEGER);
        MatcherAssert.assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, TestConstants.FOO, realType, false),
                Matchers.is(false));
    }

    /**
     * Both List and Integer are visible, so the reified list is visible too.
     */
    @Test
    public void testGenericTypeVisible() {
        TypeInfo list = GenericTypeInfoFactory.createList(TypeInfos.INTEGER);
        MatcherAssert.assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, TestConstants.FOO, list, false),
                Matchers.is(true));
    }

    /**
     * Private field defined on FOO, checked from BAR with no extra check type, is expected to be
     * hidden.
     */
    @Test
    public void testPrivateField() {
        AbstractFieldInfo field = StandardFieldInfo.builder()
                .setDefiningType(TestConstants.FOO)
                .setType(TypeInfos.STRING)
                .setName("field").setModifiers(ModifierGroups.PRIVATE).build();
        MatcherAssert.assertThat(
                Visibility.isMemberVisible(TestConstants.BAR, field, false, Visibility.CheckType.NO_CHECK),
                Matchers.is(false));
    }

    @Test
    public void testPublicField() {
        AbstractFieldInfo field = StandardFieldInfo.builder()
                .setDefiningType(TestConstants.FOO)
                .setType(TypeInfos.STRING)
                .setName("field").setModifiers(PUBLIC_GROUP).build();
        MatcherAssert.assertThat(
                Visibility.isMemberVisible(TestConstants.BAR, field, false, Visibility.CheckType.NO_CHECK),
                Matchers.is(true));
    }

    /**
     * Each row drops the widest modifier of the previous one, so the expected results run GLOBAL,
     * PUBLIC, PROTECTED, PRIVATE, fixing that order from widest to narrowest.
     */
    @DataProvider
    Object[][] getHighestVisibilityModifierData() {
        return new Object[][]{
                {new ModifierTypeInfo[]{ModifierTypeInfos.GLOBAL, ModifierTypeInfos.PUBLIC, ModifierTypeInfos.PROTECTED,
                        ModifierTypeInfos.PRIVATE}, ModifierTypeInfos.GLOBAL},
                {new ModifierTypeInfo[]{ModifierTypeInfos.PUBLIC, ModifierTypeInfos.PROTECTED,
                        ModifierTypeInfos.PRIVATE}, ModifierTypeInfos.PUBLIC},
                {
                        new ModifierTypeInfo[]{ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE},
                        ModifierTypeInfos.PROTECTED
                },
                {
                        new ModifierTypeInfo[]{ModifierTypeInfos.PRIVATE},
                        ModifierTypeInfos.PRIVATE
                }
        };
    }

    /**
     * Builds one group from all the listed modifiers and expects the widest of them back.
     */
    @Test(
            dataProvider = "getHighestVisibilityModifierData"
    )
    public void testValidGetHighestVisibilityModifier(ModifierTypeInfo[] inputs,
                                                      ModifierTypeInfo expectedHighestVisibility) {
        ModifierGroup modifiers = ModifierGroup.builder()
                .addModifiers(inputs)
                .build();
        MatcherAssert.assertThat(Visibility.getHighestVisibilityModifier(modifiers),
                Matchers.is(expectedHighestVisibility));
    }
}
