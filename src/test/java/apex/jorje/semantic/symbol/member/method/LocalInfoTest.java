/*
 * Tests LocalInfo against an Emitter whose method stack holds one MethodContext wrapping a mocked
 * ASM GeneratorAdapter. getPosition must return slot 0 on each call while declaring the local to
 * the adapter only once. The getters must return the values given to the builder.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.isNull;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import org.objectweb.asm.Label;
import org.objectweb.asm.commons.GeneratorAdapter;

public class LocalInfoTest {

    /**
     * Static, so both tests share it; only testPosition asks it for a position, against the
     * emitter built before that test.
     */
    private static final LocalInfo LOCAL_VARIABLE =
            LocalInfo.builder()
                    .setName("foo")
                    .setDefiningType(InternalTypeInfos.APEX_OBJECT)
                    .setType(TypeInfos.INTEGER)
                    .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                    .build();

    @Mock private GeneratorAdapter generatorAdapter;

    private Emitter emitter;

    @BeforeMethod
    public void setUp() throws Exception {
        MockitoAnnotations.initMocks(this);

        // Exists only so the method stack has a current method whose generator adapter is the
        // mock.
        final MethodInfo methodInfo =
                StandardMethodInfo.builder()
                        .setReturnType(TypeInfos.INTEGER)
                        .setName("dummy")
                        .setDefiningType(TypeInfos.INTEGER)
                        .setGenerated(Generated.USER)
                        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                        .build();
        final MethodStack.MethodContext method = new MethodStack.MethodContext(methodInfo, generatorAdapter);

        emitter = new Emitter();
        // Pushing makes this method current; getPosition is then called with this emitter.
        emitter.getMethodStack().push(method);
    }

    @Test
    public void testPosition() {
        final int expected = 0;

        // The two asserted calls must both return slot 0.
        assertThat(LOCAL_VARIABLE.getPosition(emitter), is(expected));
        assertThat(LOCAL_VARIABLE.getPosition(emitter), is(expected));

        // A third call, so the verification below shows that repeated calls add no further visits.
        LOCAL_VARIABLE.getPosition(emitter);

        // Despite three getPosition calls, the adapter sees exactly one label and one local
        // variable declaration. The declaration carries the name "foo", the Integer type
        // signature, a null generic signature, start and end labels, and index 0.
        verify(generatorAdapter, times(1)).visitLabel(any(Label.class));
        verify(generatorAdapter, times(1))
                .visitLocalVariable(
                        eq(LOCAL_VARIABLE.getName()),
                        eq(LOCAL_VARIABLE.getType().getTypeSignature()),
                        isNull(),
                        any(Label.class),
                        any(Label.class),
                        eq(expected));
    }

    @Test
    public void testGetters() {
        assertThat(LOCAL_VARIABLE.getName(), is("foo"));
        assertThat(LOCAL_VARIABLE.getType(), isType(TypeInfos.INTEGER));
        assertThat(LOCAL_VARIABLE.getModifiers(), is(ModifierGroups.STATEMENT_EXECUTED));
    }
}
