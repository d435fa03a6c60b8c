/*
 * Tests TypeNameFactory.create, which takes a source file, an optional enclosing type and a
 * compilation unit. It returns a Pair whose left side is the dotted Apex name and whose right side
 * is the bytecode name. In the bytecode name, slashes separate namespace parts and $ marks
 * nesting. Static sources and enclosing types set up the namespaced, plain and Flow contexts.
 * Invalid combinations of source, enclosing type and unit kind are expected to throw
 * AssertionError.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;
import static apex.jorje.data.CompilationUnitBuilder.emptyEnum;
import static apex.jorje.data.CompilationUnitBuilder.emptyInterface;
import static apex.jorje.data.CompilationUnitBuilder.emptyTrigger;
import static apex.jorje.semantic.compiler.Namespaces.EMPTY;
import static apex.jorje.semantic.compiler.Namespaces.FLOW;

public class TypeNameFactoryTest {

    /**
     * Only the first part, "Global", appears in the expected names built from this namespace;
     * "Module" never shows up in them.
     */
    private static final Namespace SOME_NAMESPACE = Namespaces.create("Global", "Module");
    /**
     * Used only through string concatenation, to form the second part of NAMESPACE_FLOW_SOURCE's
     * namespace.
     */
    private static final Namespace SOME_OTHER_NAMESPACE = Namespaces.create("Global", "");

    private static final SourceFile NAMESPACE_SOURCE = SourceFile.builder()
                                                                 .setBody("")
                                                                 .setNamespace(SOME_NAMESPACE)
                                                                 .build();
    private static final SourceFile SOURCE = SourceFile.builder()
                                                       .setBody("")
                                                       .setNamespace(EMPTY)
                                                       .build();
    /**
     * A Flow namespace whose second part is "Interview". Top-level types from it get
     * Flow.Interview.<name> and Flow/Interview/<name>.
     */
    private static final SourceFile FLOW_SOURCE = SourceFile.builder()
                                                            .setBody("")
                                                            .setNamespace(Namespaces.create(FLOW.toString(), "Interview"))
                                                            .build();
    private static final SourceFile NAMESPACE_FLOW_SOURCE = SourceFile.builder()
                                                                      .setBody("")
                                                                      .setNamespace(Namespaces.create(FLOW.toString(), "Interview." + SOME_OTHER_NAMESPACE))
                                                                      .build();

    /**
     * A null enclosing type makes the unit top-level.
     */
    private static final TypeInfo NO_TYPE = null;
    /**
     * An enclosing "Parent" class in the same namespace as NAMESPACE_SOURCE. Pairing it with
     * SOURCE instead must fail.
     */
    private static final TypeInfo NAMESPACE_ENCLOSING_TYPE = StandardTypeInfoImpl.builder()
                                                                                 .setFileBase(NAMESPACE_SOURCE, emptyClass("Parent"))
                                                                                 .build();

    /**
     * An enclosing "Parent" class with the empty namespace, matching SOURCE only.
     */
    private static final TypeInfo ENCLOSING_TYPE = StandardTypeInfoImpl.builder()
                                                                       .setFileBase(SOURCE, emptyClass("Parent"))
                                                                       .build();

    private static final CompilationUnit CLASS = emptyClass("Foo");
    private static final CompilationUnit INTERFACE = emptyInterface("Foo");
    private static final CompilationUnit ENUM = emptyEnum("Foo");
    private static final CompilationUnit TRIGGER = emptyTrigger("Foo");
    private static final CompilationUnit ANONYMOUS = CompilationUnitBuilder.anonymous();

    /**
     * Holds the pair from the most recent create call and is overwritten before each assertName.
     */
    private Pair<String, String> name;

    /**
     * Triggers and anonymous units are left out because they name differently and cannot be
     * nested.
     */
    @DataProvider
    Object[][] compilationUnitData() {
        return new Object[][] {
                {CLASS},
                {INTERFACE},
                {ENUM}
        };
    }

    @Test(dataProvider = "compilationUnitData")
    public void testStandardType(CompilationUnit unit) {
        // Namespaced and nested: the Apex name joins with dots, and the bytecode name uses "/"
        // after the namespace and "$" before the inner type.
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, unit);
        assertName("Global.Parent.Foo", "Global/Parent$Foo", name);

        name = TypeNameFactory.create(SOURCE, ENCLOSING_TYPE, unit);
        assertName("Parent.Foo", "Parent$Foo", name);

        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, unit);
        assertName("Global.Foo", "Global/Foo", name);

        // With the empty namespace and no enclosing type, both names are the bare unit name.
        name = TypeNameFactory.create(SOURCE, NO_TYPE, unit);
        assertName("Foo", "Foo", name);
    }

    @Test
    public void testTrigger() {
        // A trigger's Apex name is unchanged, but its bytecode name gains the "__sfdc_trigger/"
        // prefix ahead of any namespace.
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, TRIGGER);
        assertName("Global.Foo", "__sfdc_trigger/Global/Foo", name);

        name = TypeNameFactory.create(SOURCE, NO_TYPE, TRIGGER);
        assertName("Foo", "__sfdc_trigger/Foo", name);
    }

    @Test
    public void testFlowWithoutNamespace() {
        name = TypeNameFactory.create(FLOW_SOURCE, NO_TYPE, CLASS);
        assertName("Flow.Interview.Foo", "Flow/Interview/Foo", name);
    }

    @Test
    public void testFlowWithNamespace() {
        // The Flow prefix comes first, followed by "Global", the first part of the namespace used
        // inside it, and then the unit name.
        name = TypeNameFactory.create(NAMESPACE_FLOW_SOURCE, NO_TYPE, CLASS);
        assertName("Flow.Interview.Global.Foo", "Flow/Interview/Global/Foo", name);
    }

    /**
     * A trigger may only be top-level, so passing an enclosing type is expected to throw.
     */
    @Test(expectedExceptions = AssertionError.class)
    public void testTriggerCannotBeInnerType() {
        TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, TRIGGER);
    }

    @Test
    public void testAnonymous() {
        // Anonymous units are named "anon" on both sides, whatever the source namespace is.
        name = TypeNameFactory.create(NAMESPACE_SOURCE, NO_TYPE, ANONYMOUS);
        assertName("anon", "anon", name);

        name = TypeNameFactory.create(SOURCE, NO_TYPE, ANONYMOUS);
        assertName("anon", "anon", name);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testAnonymousCannotBeInnerType() {
        TypeNameFactory.create(NAMESPACE_SOURCE, NAMESPACE_ENCLOSING_TYPE, ANONYMOUS);
    }

    /**
     * The source is namespaced but the enclosing type is not, and this mismatch must be rejected.
     */
    @Test(expectedExceptions = AssertionError.class)
    public void testEnclosingTypeDifferentNamespace() {
        TypeNameFactory.create(NAMESPACE_SOURCE, ENCLOSING_TYPE, CLASS);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInnerTypeDifferentNamespace() {
        TypeNameFactory.create(SOURCE, NAMESPACE_ENCLOSING_TYPE, CLASS);
    }

    /**
     * The messages name which side failed: left is checked against the Apex name, right against
     * the bytecode name.
     */
    private void assertName(String apexName, String bytecodeName, Pair<String, String> name) {
        MatcherAssert.assertThat("wrong apexName", name.left, Matchers.is(apexName));
        MatcherAssert.assertThat("wrong bytecodeName", name.right, Matchers.is(bytecodeName));
    }
}
