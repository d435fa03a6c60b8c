/*
 * Uses ValidationTester with the named parser to check that a class in one namespace can extend a
 * global class from another namespace, whose own parents are resolved within that second
 * namespace.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;

import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Resolving parent types of classes across namespaces.
 */
public class ScopeSanityTest {
    /**
     * Created anew for each test method, so the parser setting made in each test starts from a
     * fresh tester.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] validNamespaceData() {
        // In the second row, interface A is nested inside C, so C.A in namespace b must resolve to
        // that nested interface even though namespace a also holds a class named A.
        return new Object[][]{
                {
                        /* sources in namespace a */ Lists.newArrayList(
                        "global class A extends NamespaceB.B {}"),
                        /* sources in namespace b */ Lists.newArrayList(
                        "global abstract class B implements C {}",
                        "global interface C {}")
                },
                {
                        /* sources in namespace a */ Lists.newArrayList(
                        "global class A extends NamespaceB.B {}"),
                        /* sources in namespace b */ Lists.newArrayList(
                        "global abstract class B implements C.A {}",
                        "global class C { public interface A{} }")
                },
        };
    }

    @Test(dataProvider = "validNamespaceData")
    public void testValidNamespaceData(
            List<String> sourcesInNamespaceA,
            List<String> sourcesInNamespaceB
    ) {
        // Set before assertSuccesses so the sources are parsed with the named parser type; the
        // multimap key decides which namespace each source list belongs to.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccesses(
                ImmutableListMultimap.<String, String>builder()
                        .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
                        .putAll(TestConstants.NAMESPACE_B, sourcesInNamespaceB).build());
    }

}
