/*
 * Matches TypeInfos by TypeInfoEquivalence rather than by equals. containsTypes lifts that into an
 * ordered match over an iterable of types.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import java.util.Arrays;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsType extends TypeSafeDiagnosingMatcher<TypeInfo> {
    private final TypeInfo expected;
    
    private IsType(TypeInfo expected) {
        this.expected = expected;
    }
    
    public static TypeSafeDiagnosingMatcher<TypeInfo> isType(TypeInfo expected) {
        return new IsType(expected);
    }
    
    public static Matcher<Iterable<? extends TypeInfo>> containsTypes(TypeInfo... expected) {
        // The list is presized to the argument count; contains then needs exactly that many types
        // in that order.
        return Matchers.contains(Arrays.stream(expected)
                .map(IsType::isType)
                .collect(MoreIterables.toUnmodifiableList(expected.length)));
    }

    @Override
    protected boolean matchesSafely(TypeInfo type, Description description) {
        // The found type's runtime class is written along with the type, since equivalent-looking
        // types can differ in class.
        description.appendText("but found (" + type.getClass().getSimpleName() + ") " + type);
        return TypeInfoEquivalence.isEquivalent(expected, type);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("a type equivalent to (" + expected.getClass().getSimpleName() + ") " +
                expected);
    }
}
