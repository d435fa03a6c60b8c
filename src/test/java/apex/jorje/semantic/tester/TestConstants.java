/*
 * Shared fixtures: three source files that each set at most one flag (none, trusted, file-based),
 * the test types Foo and Bar from empty class units, and two namespace names.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.TypeInfo;

import static apex.jorje.data.CompilationUnitBuilder.emptyClass;

public final class TestConstants {

    public static final SourceFile EMPTY_SOURCE = SourceFile.builder().build();
    public static final SourceFile TRUSTED_SOURCE = SourceFile.builder().setTrusted(true).build();
    public static final SourceFile FILE_BASE_SOURCE = SourceFile.builder().setFileBased(true).build();

    /**
     * Created once at class load and shared by every test that uses them.
     */
    public static final TypeInfo FOO = TestTypeInfos.create(emptyClass("Foo"));
    public static final TypeInfo BAR = TestTypeInfos.create(emptyClass("Bar"));

    public static final String NAMESPACE_A = "NamespaceA";
    public static final String NAMESPACE_B = "NamespaceB";

    private TestConstants() {
    }
}
