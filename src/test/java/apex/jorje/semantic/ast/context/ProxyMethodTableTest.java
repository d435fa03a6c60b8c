/*
 * Checks ProxyMethodTable against a mocked Emitter whose getType returns a fixed resolved type.
 * get returns a method only after setProxy(true) and null after setProxy(false). create builds a
 * proxy MethodInfo defined on the emitter type, with the table's MODIFIERS and
 * Generated.ANONYMOUS. It takes its return type from the target, or VOID for a constructor. For
 * constructors and instance methods, the parameter list starts with the extra type argument and
 * then adds the target's own parameters. Static targets get no extra parameter. removeNames clears
 * parameter names but keeps their order, types and modifiers.
 */
package apex.jorje.semantic.ast.context;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.data.JadtTester.NO_LOC;
import static apex.jorje.data.JadtTester.loc;
import static apex.jorje.semantic.tester.matchers.IsType.containsTypes;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.Lists;

import java.util.List;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ProxyMethodTableTest {
    /**
     * A static method with no parameters, so its proxy should gain no leading parameter either.
     */
    private static final MethodInfo STATIC = StandardMethodInfo
                                                .builder()
                                                .setDefiningType(TypeInfos.INTEGER)
                                                .setName(FOO_ID)
                                                .setGenerated(Generated.USER)
                                                .setModifiers(ModifierGroups.GLOBAL_STATIC)
                                                .setReturnType(TypeInfos.BOOLEAN)
                                                .build();


    /**
     * No return type is set here, and the test expects the proxy of a constructor to return VOID.
     */
    private static final MethodInfo CONSTRUCTOR =
            StandardMethodInfo
                    .builder()
                    .setDefiningType(TypeInfos.INTEGER)
                    .setName(FOO_ID)
                    .setGenerated(Generated.USER)
                    .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                    .setConstructor()
                    .build();

    /**
     * An instance method with one String parameter, so its proxy should take the Integer argument
     * first and then String.
     */
    private static final MethodInfo NON_STATIC =
            StandardMethodInfo
                    .builder()
                    .setDefiningType(TypeInfos.INTEGER)
                    .setName(FOO_ID)
                    .setGenerated(Generated.USER)
                    .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                    .setReturnType(TypeInfos.BOOLEAN)
                    .setParameters(Parameter
                                           .builder()
                                           .setDefiningType(TypeInfos.INTEGER)
                                           .setName("foo")
                                           .setType(TypeInfos.STRING)
                                           .build())
                    .build();

    private static final Loc LOC = loc(0, 5);
    /**
     * The mocked emitter returns this type, and each proxy created here is expected to have it as
     * its defining type.
     */
    private static final TypeInfo TYPE =
            StandardTypeInfoImpl
                    .builder()
                    .setApexBytecodeName("foo")
                    .buildResolved();
    @Mock
    private Emitter emitter;

    private ProxyMethodTable table;

    @BeforeMethod
    public void setUp() {
        // Mocks must be initialised before stubbing, and the stub is set before the table is
        // built, so getType returns TYPE whenever the table calls it.
        MockitoAnnotations.initMocks(this);
        when(emitter.getType()).thenReturn(TYPE);
        table = new ProxyMethodTable(emitter);
    }

    @Test
    public void testGetNotAnonymous() {
        // Gives the same arguments as testGetAnonymous, so only the proxy flag explains why the
        // result is null.
        table.setProxy(false);
        MethodInfo method = table.get(LOC, TYPE, TypeInfos.INTEGER, CONSTRUCTOR);
        assertThat(method, nullValue());
    }

    @Test
    public void testGetAnonymous() {
        table.setProxy(true);
        MethodInfo method = table.get(LOC, TYPE, TypeInfos.INTEGER, CONSTRUCTOR);
        assertThat(method, notNullValue());
    }

    @Test
    public void testConstructor() {
        // create is called directly without setProxy. Each test gets a fresh table, so the first
        // name ends in 0.
        MethodInfo method = table.create(LOC, TYPE, TypeInfos.INTEGER, CONSTRUCTOR);
        assertThat(method.getName(), is("__sfdc__proxy_0"));
        assertThat(method.getLoc(), is(LOC));
        assertThat(method.getReturnType(), isType(TypeInfos.VOID));
        assertThat(method.getDefiningType(), isType(TYPE));
        assertThat(method.getModifiers(), is(ProxyMethodTable.MODIFIERS));
        assertThat(method.getGenerated(), is(Generated.ANONYMOUS));
        assertThat(method.getParameterTypes(), containsTypes(TypeInfos.INTEGER));
        // Worked count: the constructor has 0 parameters of its own plus 1 for the leading
        // Integer, giving 1.
        assertThat(table.parameterSize(CONSTRUCTOR), is(1));
    }

    @Test
    public void testStatic() {
        MethodInfo method = table.create(LOC, TYPE, TypeInfos.INTEGER, STATIC);
        assertThat(method.getName(), is("__sfdc__proxy_0"));
        assertThat(method.getLoc(), is(LOC));
        assertThat(method.getReturnType(), isType(TypeInfos.BOOLEAN));
        assertThat(method.getDefiningType(), isType(TYPE));
        assertThat(method.getModifiers(), is(ProxyMethodTable.MODIFIERS));
        assertThat(method.getGenerated(), is(Generated.ANONYMOUS));
        assertThat(method.getParameters(), empty());
        // Static targets add no leading parameter, so 0 own parameters give 0.
        assertThat(table.parameterSize(STATIC), is(0));
    }

    @Test
    public void testNonStatic() {
        MethodInfo method = table.create(LOC, TYPE, TypeInfos.INTEGER, NON_STATIC);
        assertThat(method.getName(), is("__sfdc__proxy_0"));
        assertThat(method.getLoc(), is(LOC));
        assertThat(method.getReturnType(), isType(TypeInfos.BOOLEAN));
        assertThat(method.getDefiningType(), isType(TYPE));
        assertThat(method.getModifiers(), is(ProxyMethodTable.MODIFIERS));
        assertThat(method.getGenerated(), is(Generated.ANONYMOUS));
        assertThat(method.getParameterTypes(), containsTypes(TypeInfos.INTEGER, TypeInfos.STRING));
        // 1 own String parameter plus the leading Integer gives 2, in that order.
        assertThat(table.parameterSize(NON_STATIC), is(2));
    }

    @Test
    public void testRemoveName() {
        // All three parameters share the name "foo" but differ in type, so checking by position
        // also proves the order is kept.
        Parameter parameter1 = Parameter
                .builder()
                .setDefiningType(TYPE)
                .setName("foo")
                .setType(TypeInfos.OBJECT)
                .build();

        Parameter parameter2 = Parameter
                .builder()
                .setDefiningType(TYPE)
                .setName("foo")
                .setType(TypeInfos.INTEGER)
                .build();

        Parameter parameter3 = Parameter
                .builder()
                .setDefiningType(TYPE)
                .setName("foo")
                .setType(TypeInfos.BLOB)
                .build();

        List<Parameter> parameters = Lists.newArrayList(parameter1,
                                                        parameter2,
                                                        parameter3);

        List<Parameter> modifiedParameters = ProxyMethodTable.removeNames(parameters);

        assertThat(modifiedParameters, hasSize(3));

        assertProperlyRemovedName(parameter1, modifiedParameters.get(0));
        assertProperlyRemovedName(parameter2, modifiedParameters.get(1));
        assertProperlyRemovedName(parameter3, modifiedParameters.get(2));
    }

    /**
     * A cleared name has a null value and NO_LOC as its location, while type and modifier info
     * must equal the original's.
     */
    private void assertProperlyRemovedName(Parameter old, Parameter modified) {
        assertThat(modified.getName().value, nullValue());
        assertThat(modified.getName().loc, is(NO_LOC));
        assertThat(modified.getType(), is(old.getType()));
        assertThat(modified.getModifierInfo(), is(old.getModifierInfo()));
    }
}
