/*
 * Checks FieldContext.isIllegalForwardReference for two Integer fields on the same defining type,
 * FOO with STATEMENT_EXECUTED modifiers and BAR with GLOBAL_STATIC. With no declaration set,
 * neither is flagged. With a declaration set, only a reference to the field being declared is
 * flagged. Each test starts from a fresh context.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.hamcrest.MatcherAssert;
import org.hamcrest.core.Is;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FieldContextTest {

    /**
     * The name positions place FOO before BAR; the two fields differ only in name, position and
     * modifiers.
     */
    private static final AbstractFieldInfo FOO = StandardFieldInfo.builder()
            .setName(Identifier._Identifier(JadtTester.pos(5, 0), "foo"))
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    private static final AbstractFieldInfo BAR = StandardFieldInfo.builder()
            .setName(Identifier._Identifier(JadtTester.pos(6, 0), "bar"))
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .build();

    private FieldContext context;


    @BeforeMethod
    public void setUp() {
        // A new context per test method keeps a declaration set by a failed test from leaking into
        // the next.
        context = new FieldContext();
    }

    @Test
    public void testIsIllegalForwardReferenceNoContext() {
        MatcherAssert.assertThat(context.isIllegalForwardReference(FOO), Is.is(false));
        MatcherAssert.assertThat(context.isIllegalForwardReference(BAR), Is.is(false));
    }

    @Test
    public void testIsIllegalForwardReferenceFooContext() {
        // While FOO is being declared, referring to FOO itself is illegal; BAR is static, so it is
        // initialized first and allowed although it is declared later.
        context.setDeclaration(FOO);
        MatcherAssert.assertThat(context.isIllegalForwardReference(FOO), Is.is(true));
        MatcherAssert.assertThat(context.isIllegalForwardReference(BAR), Is.is(false));
        context.clearDeclaration();
    }

    @Test
    public void testIsIllegalForwardReferenceBarContext() {
        // With BAR being declared, the earlier non-static FOO is a legal reference while BAR
        // referring to itself is not.
        context.setDeclaration(BAR);
        MatcherAssert.assertThat(context.isIllegalForwardReference(FOO), Is.is(false));
        MatcherAssert.assertThat(context.isIllegalForwardReference(BAR), Is.is(true));
        context.clearDeclaration();
    }
}
