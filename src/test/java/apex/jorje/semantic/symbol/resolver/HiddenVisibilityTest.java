/*
 * Registers four hand-built types with the tester's symbol provider and checks how the HIDDEN
 * modifier affects access. FIRST_TYPE has a global field of the hidden, public SECOND_TYPE, which
 * in turn has a global field of THIRD_TYPE. Visibility.isTypeVisible reports SECOND_TYPE not
 * visible from FIRST_TYPE. Apex code must still compile when it reads through that field chain or
 * calls a global static method on a global hidden type.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestAccessEvaluator;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class HiddenVisibilityTest extends ValidationTest {

    /**
     * A default-constructed TestAccessEvaluator, used only by the direct isTypeVisible check.
     */
    private static final TestAccessEvaluator EMPTY_ACCESS_EVALUATOR = new TestAccessEvaluator();

    private static final TypeInfo THIRD_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(ModifierGroups.GLOBAL)
            .setApexBytecodeName("ThirdType")
            .buildResolved();

    /**
     * The anonymous initializer reads SECOND_TYPE and THIRD_TYPE when it runs, not when it is
     * created, so the field table can name the type under construction as its defining type.
     */
    private static final TypeInfo SECOND_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(ModifierGroup.builder()
                    .addModifiers(ModifierTypeInfos.HIDDEN, ModifierTypeInfos.PUBLIC)
                    .build()
            )
            .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
                @Override
                public FieldTable get(TypeInfo type) {
                    FieldTable fields = new StandardFieldTable();

                    fields.add(StandardFieldInfo.builder()
                            .setName("fieldThird")
                            .setType(THIRD_TYPE)
                            .setModifiers(ModifierGroups.GLOBAL)
                            .setDefiningType(SECOND_TYPE)
                            .build()).throwIfError();

                    return fields.resolve();
                }
            }))
            .setApexBytecodeName("SecondType")
            .buildResolved();

    /**
     * FIRST_TYPE is global but holds a global field whose type is the hidden SECOND_TYPE.
     */
    private static final TypeInfo FIRST_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(ModifierGroups.GLOBAL)
            .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
                @Override
                public FieldTable get(TypeInfo type) {
                    FieldTable fields = new StandardFieldTable();

                    fields.add(StandardFieldInfo.builder()
                            .setName("fieldSecond")
                            .setType(SECOND_TYPE)
                            .setModifiers(ModifierGroups.GLOBAL)
                            .setDefiningType(FIRST_TYPE)
                            .build()).throwIfError();

                    return fields.resolve();
                }
            }))
            .setApexBytecodeName("FirstType")
            .buildResolved();

    /**
     * Its only method m is static and global and returns the hidden type itself, so callers can
     * reach a member of a type marked hidden.
     */
    private static final TypeInfo HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD = StandardTypeInfoImpl.builder()
            .setModifiers(ModifierGroups.GLOBAL_HIDDEN)
            .setMethods(Initializers.memoize(new Initializer<MethodTable, TypeInfo>() {
                @Override
                public MethodTable get(TypeInfo type) {
                    return MethodTableFactory.create(StandardMethodInfo.builder()
                            .setModifiers(ModifierGroup.builder()
                                    .addModifiers(ModifierTypeInfos.STATIC)
                                    .addModifiers(ModifierTypeInfos.GLOBAL)
                                    .build())
                            .setName("m")
                            .setDefiningType(HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD)
                            .setReturnType(HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD)
                            .setGenerated(Generated.USER)
                            .build()
                    );
                }
            }))
            .setApexBytecodeName("HiddenTypeWithAccessibleMethod")
            .buildResolved();

    @BeforeMethod
    public void setUp() throws Exception {
        // Runs before each test method and adds the types under their bytecode names, which is how
        // the Apex sources below refer to FirstType and HiddenTypeWithAccessibleMethod.
        tester.getSymbolProvider().addAdditionalTypes(
                FIRST_TYPE,
                SECOND_TYPE,
                THIRD_TYPE,
                HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD
        );
    }

    @Test
    public void testHiddenType() {
        // With FIRST_TYPE as the other type and false as the flag, the hidden SECOND_TYPE is
        // reported not visible, even though FIRST_TYPE exposes a global field of it.
        MatcherAssert.assertThat(Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, FIRST_TYPE, SECOND_TYPE, false), Matchers.is(false));
    }

    @DataProvider
    Object[][] validData() {
        // Each source only reads fields or calls m and is expected to compile, so the hidden type
        // in the middle of f.fieldSecond.fieldThird does not block access through global members.
        return new Object[][] {
                {"public class X { { FirstType f; Object o = f.fieldSecond.fieldThird; } }"},
                {"public class X { { FirstType f; Object o = f.fieldSecond; } }"},
                {"public class X { { HiddenTypeWithAccessibleMethod.m(); } } "},
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
