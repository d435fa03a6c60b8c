/*
 * Checks StandardSymbolResolver lookups of variables and types against a real resolver built over
 * a test compiler. setUp rebuilds the resolver, the local scope and two empty class types before
 * each test, so fields added and scopes pushed in one test never reach another. Variable tests
 * register locals on the resolver's variable stack and fields on a type, then check which one wins
 * for each identifier context and static setting. Type tests feed TypeRefs, internal types and
 * parsed type names through lookupTypeInfo and its variants and match the resulting resolved or
 * unresolved type.
 */
package apex.jorje.semantic.symbol.resolver;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.data.JadtTester.NO_JAVA_REF;
import static apex.jorje.data.JadtTester.NO_LOC;
import static apex.jorje.data.JadtTester.NO_TYPES;
import static apex.jorje.data.JadtTester.optionalTypes;
import static org.hamcrest.Matchers.empty;
import static org.mockito.Mockito.when;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtFactory;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestStandardTypeInfos;
import apex.jorje.semantic.tester.TestSymbolProvider;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.Version;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.hamcrest.collection.IsIterableContainingInOrder;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class StandardSymbolResolverTest {
    /**
     * Local, static field and instance field below all share the name foo and type Integer, so the
     * lookup tests can tell them apart only by which object is returned.
     */
    private static final LocalInfo LOCAL_FOO = LocalInfo.builder()
            .setName(FOO_ID.value)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();
    /**
     * Same name and type as INSTANCE_FOO; the global static modifiers are the only difference,
     * which is what the static-context test relies on.
     */
    private static final AbstractFieldInfo STATIC_FOO = StandardFieldInfo.builder()
            .setName(FOO_ID.value)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.GLOBAL_STATIC).build();
    private static final AbstractFieldInfo INSTANCE_FOO = StandardFieldInfo.builder()
            .setName(FOO_ID.value)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED).build();
    /**
     * Expected result whenever the name foo cannot be resolved to a type.
     */
    private static final TypeInfo UNRESOLVED_FOO = UnresolvedTypeInfoFactory.create("foo");
    /**
     * Plain class references with no Java reference and no type arguments; the tests wrap them in
     * arrays or pass them as generic arguments.
     */
    private static final TypeRef FOO_REF = TypeRef._ClassTypeRef(JadtTester.NO_JAVA_REF, JadtFactory.identifiers("foo"), JadtTester.NO_TYPES);
    private static final TypeRef INTEGER_REF = TypeRef._ClassTypeRef(JadtTester.NO_JAVA_REF, JadtFactory.identifiers("integer"), JadtTester.NO_TYPES);
    private SymbolResolver symbols;
    /**
     * Stubbed in setUp for version and namespace; some tests also stub isTrusted or restub the
     * version.
     */
    @Mock
    private SourceFile source;
    /**
     * Declared as mocks but replaced in setUp with real types built from empty classes, so their
     * field tables accept add and resolve.
     */
    @Mock
    private TypeInfo type;
    @Mock
    private TypeInfo otherType;
    /**
     * Scope pushed onto the resolver's variable stack by tests that need a local; without the push
     * there is no scope to add into.
     */
    private LocalVariableScope locals;

    @BeforeMethod
    public void setUp() throws Exception {
        // Mocks must exist before the when calls below stub them.
        MockitoAnnotations.initMocks(this);
        when(this.source.getVersion()).thenReturn(Version.CURRENT);
        when(this.source.getNamespace()).thenReturn(Namespaces.EMPTY);
        // Both types take their file base from the mocked source, so the version and namespace
        // stubs above are already in place when they are built.
        this.type = StandardTypeInfoImpl.builder()
                .setFileBase(this.source, CompilationUnitBuilder.emptyClass("FooClass"))
                .setParents(ParentTable.EMPTY).build();
        this.otherType = StandardTypeInfoImpl.builder()
                .setFileBase(this.source, CompilationUnitBuilder.emptyClass("OtherClass"))
                .setParents(ParentTable.EMPTY).build();
        this.symbols = TestSymbolResolvers.createTestSymbols();
        this.locals = new LocalVariableScope();
        TestSymbolProvider symbolProvider = new TestSymbolProvider();
        // Compiler with no source inputs, the test symbol provider, a test access evaluator and
        // no-op query validators; the label test later casts getSymbolProvider() to
        // TestSymbolProvider, which relies on this provider being the one the resolver exposes.
        ApexCompiler compiler = ApexCompiler.builder().setInput(new CompilationInput(Collections.emptyList(),
                symbolProvider, new TestAccessEvaluator(), new TestQueryValidators.Noop(), null)).build();
        this.symbols = new StandardSymbolResolver(compiler);
    }

    /**
     * Looks up the two-part path foo.foo: the first part resolves to the local whose type is
     * this.type, the second to the instance field on that type, and the result lists them in that
     * order.
     */
    @Test
    public void testLookupFieldOnVariable() {
        LocalInfo localFooType = LocalInfo.builder()
                .setName("foo").setDefiningType(InternalTypeInfos.APEX_OBJECT).setType(this.type)
                .setModifiers(ModifierGroups.STATEMENT_EXECUTED).build();
        this.type.fields().add(INSTANCE_FOO);
        // Fields are resolved after being added and before any lookup, as in every test here that
        // looks up a field.
        this.type.fields().resolve();
        this.symbols.variables().push(this.locals);
        this.symbols.variables().add(localFooType).throwIfError();
        // Non-static context, so the instance field on the local's type can be reached.
        this.symbols.staticContext().set(false);
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, Arrays.asList(FOO_ID, FOO_ID)),
                IsIterableContainingInOrder.contains(localFooType, INSTANCE_FOO));
    }

    /**
     * Same name as a local and an instance field: context NONE picks the local, OBJECT skips
     * locals and returns the field, and STATIC finds nothing because only an instance field
     * exists.
     */
    @Test
    public void testLookupLocalVariableHigherPrecedence() {
        this.symbols.variables().push(this.locals);
        this.symbols.staticContext().set(false);
        this.symbols.variables().add(LOCAL_FOO).throwIfError();
        this.type.fields().add(INSTANCE_FOO).throwIfError();
        this.type.fields().resolve();
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.is(LOCAL_FOO));
        MatcherAssert.assertThat(this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.not(INSTANCE_FOO));
        MatcherAssert.assertThat(this.symbols.lookupVariableInfo(this.type, IdentifierContext.OBJECT, this.type, FOO_ID),
                Matchers.is(INSTANCE_FOO));
        MatcherAssert.assertThat(this.symbols.lookupVariableInfo(this.type, IdentifierContext.STATIC, this.type, FOO_ID),
                Matchers.nullValue());
    }

    /**
     * With both an instance and a static foo on the same type, a non-static context returns the
     * instance field and a static context returns the static one.
     */
    @Test
    public void testStaticContextGivesPrecedenceToStaticInSameType() {
        this.type.fields().add(INSTANCE_FOO).throwIfError();
        this.type.fields().add(STATIC_FOO).throwIfError();
        this.type.fields().resolve();
        this.symbols.staticContext().set(false);
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.is(INSTANCE_FOO));
        // Cleared before setting true so the earlier false setting no longer applies.
        this.symbols.staticContext().clear();
        this.symbols.staticContext().set(true);
        MatcherAssert.assertThat(this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.is(STATIC_FOO));
        // With otherType as the first argument the static preference is not applied, and the
        // instance field comes back even though the static context is still true.
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.otherType, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.is(INSTANCE_FOO));
    }

    @Test
    public void testLookupLocalVariable() {
        this.symbols.variables().push(this.locals);
        this.symbols.staticContext().set(false);
        this.symbols.variables().add(LOCAL_FOO).throwIfError();
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, this.type, FOO_ID),
                Matchers.is(LOCAL_FOO));
    }

    /**
     * No scope is pushed, so only the field can match; the OBJECT context asks for a member
     * directly.
     */
    @Test
    public void testLookupField() {
        this.type.fields().add(INSTANCE_FOO).throwIfError();
        this.symbols.staticContext().set(false);
        this.type.fields().resolve();
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.OBJECT, this.type, FOO_ID),
                Matchers.is(INSTANCE_FOO));
    }

    /**
     * A local foo exists, but the lookup targets BarClass as its third argument, so the field on
     * that type is returned instead of the local.
     */
    @Test
    public void testLocalVariablesNotCalledForOtherTypeFields() {
        this.symbols.variables().push(this.locals);
        this.symbols.staticContext().set(false);
        this.symbols.variables().add(LOCAL_FOO);
        TypeInfo otherType = StandardTypeInfoImpl.builder()
                .setFileBase(this.source, CompilationUnitBuilder.emptyClass("BarClass"))
                .setParents(ParentTable.EMPTY).build();
        otherType.fields().add(INSTANCE_FOO);
        otherType.fields().resolve();
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, otherType, FOO_ID),
                Matchers.is(INSTANCE_FOO));
        MatcherAssert.assertThat(
                this.symbols.lookupVariableInfo(this.type, IdentifierContext.NONE, otherType, FOO_ID),
                Matchers.is(Matchers.not(LOCAL_FOO)));
    }

    /**
     * Each row pairs an internal type with the standard type it is expected to resolve to.
     */
    @DataProvider
    Object[][] lookupTypeInfoForInternalTypeData() {
        return new Object[][]{{InternalTypeInfos.SYSTEM_ITERATOR, TestStandardTypeInfos.ITERATOR},
                {InternalTypeInfos.SYSTEM_STATUS_CODE, TestStandardTypeInfos.STATUS_CODE}};
    }

    @Test(
            dataProvider = "lookupTypeInfoForInternalTypeData"
    )
    public void testLookupTypeInfoForInternalTypes(InternalTypeInfo internalType, TypeInfo realType) {
        MatcherAssert.assertThat(this.symbols.lookupTypeInfo(this.type, internalType), IsType.isType(realType));
    }

    /**
     * Each row builds a TypeName from bytecode names, e.g. List with one Object argument, and
     * gives the reified type expected for it.
     */
    @DataProvider
    Object[][] fetchTypeInfoData() {
        return new Object[][]{{new TypeNameParser.TypeName(TypeInfos.INTEGER.getBytecodeName()), TypeInfos.INTEGER},
                {new TypeNameParser.TypeName(TypeInfos.LIST.getBytecodeName(), new TypeNameParser.TypeName(TypeInfos.OBJECT.getBytecodeName())), ReifiedTypeInfos.OBJECT_LIST},
                {new TypeNameParser.TypeName(TypeInfos.SET.getBytecodeName(), new TypeNameParser.TypeName(TypeInfos.OBJECT.getBytecodeName())), ReifiedTypeInfos.OBJECT_SET},
                {new TypeNameParser.TypeName(TypeInfos.SET.getBytecodeName(), new TypeNameParser.TypeName(TypeInfos.OBJECT.getBytecodeName())), ReifiedTypeInfos.OBJECT_SET}};
    }

    @Test(
            dataProvider = "fetchTypeInfoData"
    )
    public void testFetchInfo(TypeNameParser.TypeName typeName, TypeInfo expected) {
        // The string form from toString and the parsed TypeName are both checked, so the two
        // lookupInjectedTypeInfo overloads must agree.
        MatcherAssert.assertThat(this.symbols.lookupInjectedTypeInfo(TypeInfos.INTEGER, typeName.toString()),
                IsType.isType(expected));
        MatcherAssert.assertThat(this.symbols.lookupInjectedTypeInfo(TypeInfos.INTEGER, typeName),
                IsType.isType(expected));
    }

    /**
     * An array of integer is expected to come back as the reified List of Integer.
     */
    @Test
    public void testArrayRef() {
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type, TypeRef._ArrayTypeRef(NO_LOC, INTEGER_REF)),
                IsType.isType(ReifiedTypeInfos.INTEGER_LIST));
    }

    /**
     * In a trusted source a Java reference to java.lang.Integer maps to Integer, while an unknown
     * name such as foo still gives an unresolved type.
     */
    @Test
    public void testJavaRefTrusted() {
        when(this.source.isTrusted()).thenReturn(true);
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(Optional.of(JavaRef._JavaRef(NO_LOC)), JadtFactory.identifiers("foo"), NO_TYPES)),
                IsType.isType(UNRESOLVED_FOO));
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(Optional.of(JavaRef._JavaRef(NO_LOC)), JadtFactory.identifiers("java.lang.Integer"), NO_TYPES)),
                IsType.isType(TypeInfos.INTEGER));
    }

    /**
     * The same Java reference in an untrusted source is not mapped and stays unresolved with its
     * three name parts.
     */
    @Test
    public void testJavaRefNotTrusted() {
        when(this.source.isTrusted()).thenReturn(false);
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(Optional.of(JavaRef._JavaRef(NO_LOC)), JadtFactory.identifiers("java.lang.Integer"), NO_TYPES)),
                IsType.isType(UnresolvedTypeInfoFactory.create("java", "lang", "Integer")));
    }

    @Test
    public void testUnresolvedType() {
        MatcherAssert.assertThat(this.symbols.lookupTypeInfo(this.type, FOO_REF),
                IsType.isType(UnresolvedTypeInfoFactory.create("foo")));
    }

    /**
     * List with the unresolvable argument foo gives an unresolved generic that keeps List and the
     * unresolved foo argument.
     */
    @Test
    public void testUnresolvedParameterType() {
        TypeInfo list = this.symbols
                .lookupTypeInfo(this.type, TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("List"), optionalTypes(new TypeRef[]{FOO_REF})));
        MatcherAssert.assertThat(list, IsType.isType(UnresolvedTypeInfoFactory.create(TypeInfos.LIST, UNRESOLVED_FOO)));
    }

    /**
     * List given two arguments instead of one is not reified; the unresolved result keeps both
     * Integer arguments.
     */
    @Test
    public void testUnresolvedMismatchParameterType() {
        TypeInfo list = this.symbols.lookupTypeInfo(this.type,
                TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("List"), optionalTypes(new TypeRef[]{INTEGER_REF, INTEGER_REF})));
        MatcherAssert.assertThat(list,
                IsType.isType(UnresolvedTypeInfoFactory.create(TypeInfos.LIST, TypeInfos.INTEGER, TypeInfos.INTEGER)));
    }

    /**
     * Integer takes no type arguments, so supplying one makes the whole reference unresolved.
     */
    @Test
    public void testUnresolvedNotGenericType() {
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("integer"), optionalTypes(new TypeRef[]{INTEGER_REF}))),
                IsType.isType(UnresolvedTypeInfoFactory.create(TypeInfos.INTEGER, TypeInfos.INTEGER)));
    }

    /**
     * At the minimum version, type arguments on integer are ignored, so even an unresolvable foo
     * argument still yields plain Integer.
     */
    @Test
    public void testVersionedParameters() {
        when(this.source.getVersion()).thenReturn(Version.MIN);
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("integer"), optionalTypes(new TypeRef[]{FOO_REF}))),
                IsType.isType(TypeInfos.INTEGER));
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("integer"), optionalTypes(new TypeRef[]{INTEGER_REF}))),
                IsType.isType(TypeInfos.INTEGER));
    }

    /**
     * A bare List with no arguments is expected to stay unresolved rather than default any
     * argument.
     */
    @Test
    public void testUnresolvedNoParameterTypes() {
        GenericTypeInfo expected = UnresolvedTypeInfoFactory.create(TypeInfos.LIST);
        TypeInfo actual = this.symbols
                .lookupTypeInfo(this.type, TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("List"), NO_TYPES));
        MatcherAssert.assertThat(actual, IsType.isType(expected));
    }

    /**
     * Without a Java reference, java.lang.Integer is not mapped to Integer, unlike the trusted
     * test above.
     */
    @Test
    public void testUnresolvedArrayType() {
        MatcherAssert.assertThat(
                this.symbols.lookupTypeInfo(this.type,
                        TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers("java.lang.Integer"), NO_TYPES)),
                IsType.isType(UnresolvedTypeInfoFactory.create("java", "lang", "Integer")));
    }

    /**
     * A five-part name matches nothing and comes back unresolved with all five parts kept.
     */
    @Test
    public void testUnresolvedNamesTooLarge() {
        MatcherAssert.assertThat(this.symbols.lookupTypeInfoIdentifiers(this.type, Arrays
                        .asList(JadtFactory.identifier("Name1"), JadtFactory.identifier("Name2"), JadtFactory.identifier("Name3"), JadtFactory.identifier("Name4"), JadtFactory.identifier("Name5"))),
                IsType.isType(UnresolvedTypeInfoFactory.create("Name1", "Name2", "Name3", "Name4", "Name5")));
    }

    /**
     * Label field foo is registered both with an empty namespace and under namespace foo, yet the
     * static lookup of label.foo is expected to return no variables.
     */
    @Test
    public void testSoftBindLookupLabelNamespace() {
        ((TestSymbolProvider) this.symbols.getSymbolProvider()).addLabelField("", "foo");
        ((TestSymbolProvider) this.symbols.getSymbolProvider()).addLabelField("foo", "foo");
        VariableResolver.StaticResult field =
                this.symbols.lookupStaticVariableInfo(this.type, JadtFactory.identifiers("label", "foo"), ReferenceType.LOAD);
        MatcherAssert.assertThat(field.variables, empty());
    }
}
