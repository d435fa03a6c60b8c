/*
 * Checks two pieces of per-method emit state kept by an Emitter: proxy method lookup and local
 * variable slot assignment. Each test first pushes a method context for the global static method
 * foo, with a mocked ASM generator, onto the emitter's method stack, and only then uses the
 * emitter.
 */
package apex.jorje.semantic.ast.context;

import static apex.jorje.data.JadtTester.NO_LOC;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.sameInstance;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.mockito.Mockito;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.testng.annotations.Test;

public class EmitContextTest {

    private static final MethodInfo METHOD = StandardMethodInfo.builder()
            .setName("foo")
            .setDefiningType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .build();

    @Test
    public void testProxyReused() {
        Emitter emitter = new Emitter();
        emitter.getMethodStack().push(new MethodStack.MethodContext(METHOD, Mockito.mock(GeneratorAdapter.class)));
        ProxyMethodTable table = emitter.getProxyMethodTable();
        // Proxying is switched on before any lookup.
        table.setProxy(true);
        MethodInfo proxy = table.get(NO_LOC, TypeInfos.STRING, TypeInfos.INTEGER, METHOD);
        // The same location, types and method give back the identical proxy instance.
        assertThat(table.get(NO_LOC, TypeInfos.STRING, TypeInfos.INTEGER, METHOD), sameInstance(proxy));
        // A different second type (LONG instead of INTEGER) makes a new proxy, named with suffix
        // _1 here.
        assertThat(table.get(NO_LOC, TypeInfos.STRING, TypeInfos.LONG, METHOD).getName(), is("__sfdc__proxy_1"));
    }

    @Test
    public void testNextLocalGetsNextSlot() {
        Emitter emitter = new Emitter();
        emitter.getMethodStack().push(new MethodStack.MethodContext(METHOD, Mockito.mock(GeneratorAdapter.class)));
        LocalInfo first = LocalInfo.builder().setName("a").setType(TypeInfos.INTEGER).build();
        LocalInfo second = LocalInfo.builder().setName("b").setType(TypeInfos.STRING).build();
        // Slots are handed out in order of first request and kept per local. a gets 0 and b gets
        // 1, and asking for a again still gives 0.
        assertThat(first.getPosition(emitter), is(0));
        assertThat(second.getPosition(emitter), is(1));
        assertThat(first.getPosition(emitter), is(0));
    }
}
