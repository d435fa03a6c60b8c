/*
 * Matches an annotation or modifier by looking up a named parameter and comparing its value as a
 * string, ignoring case. The factory methods fix the expected text, so "TRUE" passes
 * annotationTrue.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class HasAnnotationParameter extends TypeSafeDiagnosingMatcher<ModifierOrAnnotation> {

    private final String name;

    private final Matcher<String> value;

    private HasAnnotationParameter(String name, Matcher<String> value) {
        this.name = name;
        this.value = value;
    }

    public static Matcher<ModifierOrAnnotation> annotationTrue(String name) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase("true"));
    }

    public static Matcher<ModifierOrAnnotation> annotationFalse(String name) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase("false"));
    }

    public static Matcher<ModifierOrAnnotation> annotationValue(String name, String value) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase(value));
    }

    @Override
    public void describeTo(Description description) {
        // The expectation is printed as the parameter name, an arrow, then the value matcher's own
        // description.
        description.appendValue(name).appendText("->");
        value.describeTo(description);
    }

    @Override
    protected boolean matchesSafely(ModifierOrAnnotation annotation, Description description) {
        // A missing parameter fails with its own message before any value comparison.
        AnnotationParameter parameter = annotation.getParameter(name);
        if (parameter == null) {
            description.appendText("annotation parameter was not found");
            return false;
        } else {
            String actual = parameter.getValue().match(AnnotationParameter.GET_VALUE);
            // The mismatch text is written even on success; the base class shows it only when the
            // match fails.
            value.describeMismatch(actual, description);
            return value.matches(actual);
        }
    }
}
