/*
 * Checks each branch of SuppressCodeLocationsCalculator using Mockito mocks of a MethodInfo and
 * its defining TypeInfo. The tests cover a test method, a testSetup-annotated defining type, and a
 * table of unit-type and name pairs for the anonymous clause.
 */
package apex.jorje.semantic.ast.context;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.powermock.api.mockito.PowerMockito.when;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SuppressCodeLocationsCalculatorTest {
    /**
     * Built through the annotation path and resolved, so the group should report the TEST_SETUP
     * annotation type.
     */
    private static final ModifierGroup TEST_SETUP =
            ModifierGroup.builder()
                    .addAnnotationAndResolve(JadtFactory.annotationKeyValues("testSetup"))
                    .build()
            .resolve();

    private static final ModifierGroup TEST_METHOD =
            ModifierGroup.builder()
                    .addModifiers(ModifierTypeInfos.TEST_METHOD)
                    .build();

    @Mock
    private MethodInfo methodInfo;

    @Mock
    private TypeInfo definingType;

    @BeforeMethod
    public void setUp() {
        MockitoAnnotations.initMocks(this);
    }

    @Test
    public void testCodeLocationsSuppressedWhenMethodIsTest() {
        // Only the method modifiers are stubbed. The first clause is already true, so
        // short-circuiting means the defining type is never looked at.
        when(methodInfo.getModifiers()).thenReturn(TEST_METHOD);
        assertThat(new MethodStack.SuppressCodeLocationsCalculator(methodInfo).shouldSuppressCodeLocations(), is(true));
    }

    @Test
    public void testCodeLocationsSuppressedWhenEnclosingTypeIsTestSetup() {
        // The method is not a test, so the result depends on the defining type carrying testSetup,
        // which the enclosing-type check is expected to match.
        when(methodInfo.getModifiers()).thenReturn(ModifierGroups.STATEMENT_EXECUTED);
        when(methodInfo.getDefiningType()).thenReturn(definingType);
        when(definingType.getModifiers()).thenReturn(TEST_SETUP);

        assertThat(new MethodStack.SuppressCodeLocationsCalculator(methodInfo).shouldSuppressCodeLocations(), is(true));
    }

    @DataProvider
    Object[][] codeLocationsSuppressed() {
        // The UNRESOLVED row shows that the proxy prefix alone is not enough, because the unit
        // type must also be ANONYMOUS.
        return new Object[][] {
                { UnitType.ANONYMOUS, "__sfdc__proxy_blah_blah", true },
                { UnitType.UNRESOLVED, "__sfdc__proxy_blah_blah", false },
                { UnitType.ANONYMOUS, "execute", true },
                { UnitType.CLASS, "someMethod", false }
        };
    }

    @Test(dataProvider="codeLocationsSuppressed")
    public void testCodeLocationsSuppressed(UnitType unitType, String name, boolean expected) {
        // Both modifier groups are non-test, which rules out the first two clauses and leaves only
        // the anonymous-and-name clause to decide.
        when(methodInfo.getModifiers()).thenReturn(ModifierGroups.STATEMENT_EXECUTED);
        when(definingType.getModifiers()).thenReturn(ModifierGroups.STATEMENT_EXECUTED);

        when(methodInfo.getDefiningType()).thenReturn(definingType);
        when(definingType.getUnitType()).thenReturn(unitType);
        when(methodInfo.getName()).thenReturn(name);


        assertThat(new MethodStack.SuppressCodeLocationsCalculator(methodInfo).shouldSuppressCodeLocations(), is(expected));
    }
}
