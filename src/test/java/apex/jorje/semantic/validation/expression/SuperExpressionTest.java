/*
 * Exercises validation of super calls and super references in Apex class source, using
 * table-driven cases that TestNG runs once per row. Each row pairs source with the localized label
 * it must fail with, or holds source that must pass. The invalid rows cover a super() call placed
 * anywhere other than the first statement of a constructor, super used in static code or in a
 * class with no parent, and super() arguments that read instance fields, call instance methods, or
 * use this or super. The visibility cases validate two classes together, and one case places the
 * parent in a different namespace.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableListMultimap;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SuperExpressionTest {
    private ValidationTester tester;

    /**
     * TestNG runs this before every test method, so each row gets its own tester. Every source
     * here is a class declaration, so the parser is switched to named mode before any assertion.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row is source code followed by the expected label. Where a label takes an argument,
        // it is the offending name: the field i, the keyword this or super, the first segment
        // instance of instance.instance, or the full method signature Integer Bar.Foo.Bar().
        return new Object[][]{
        	// SUPER
        	{"public virtual class Bar { public class Foo extends Bar { { super(); } } }",
        		I18nSupport.getLabel("invalid.super.call")},
        	{"public virtual class Bar { public class Foo extends Bar { void Bar() { super(); } } }",
        		I18nSupport.getLabel("invalid.super.call")},
        	{"public virtual class Bar { public class Foo extends Bar { Foo() { { super(); } } } }",
            	I18nSupport.getLabel("invalid.super.call")},
        	{"public virtual class Bar { public class Foo extends Bar { Foo() { Integer i; super(); } } }",
            	I18nSupport.getLabel("invalid.super.call")},
        	{"public virtual class Bar { public class Foo extends Bar { Foo() { Foo i = super(); } } }",
                	I18nSupport.getLabel("invalid.super.call")},
        	// Static context
        	{"public class Foo { Integer i; static { super.i = 5; } }",
        		I18nSupport.getLabel("invalid.super.static.context")},
        	{"public class Foo { Foo() { super(); } }",
        		I18nSupport.getLabel("no.super.type", "Foo")},
        	// Super constructor initialization
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(i); } } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(++i); } } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(Bar()); } Integer Bar() { return 0; } } }",
        		I18nSupport.getLabel("illegal.instance.method.reference.in.constructor", "Integer Bar.Foo.Bar()")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(this.Bar()); } Integer Bar() { return 0; } } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "this")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(super.Bar()); } } Integer Bar() { return 0; } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "super")},
        	{"public virtual class Bar { Bar instance; Bar() {} Bar(Bar i) {} public class Foo extends Bar { Foo() { super(instance.instance); } } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "instance")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} class Foo extends Bar { Integer i; Foo() { super(i = 1); } } } ",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} class Foo extends Bar { Integer i; Foo() { super(+(i = 1)); } } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        };
    }

    /**
     * TestNG calls this once per invalidData row, binding the row's two columns to code and
     * expectedError.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }
    
    @DataProvider
    Object[][] invalidVisibilityData() {
        // Each row holds a list of sources and one expected label. In the first, the subclass
        // calls a private parent constructor. In the second, the visible constructor takes a
        // private nested type, so the label names both that type and the constructor signature
        // written with <init>.
        return new Object[][]{
        	// Visibility
        	{Arrays.asList("public virtual class Bar { public Bar() {} private Bar(Integer i) {} }",
        			"public class Foo extends Bar { Foo() { super(1); } }"),
        		I18nSupport.getLabel("method.not.visible", "void Bar.<init>(Integer)")},
        	{Arrays.asList("public virtual class Bar { public Bar() {} public Bar(Hidden h) {} private class Hidden {} }",
        			"public class Foo extends Bar { Foo() { super(null); } }"),
        		I18nSupport.getLabel("method.parameter.type.not.visible", "Bar.Hidden", "void Bar.<init>(Bar.Hidden)")},
        };
    }
    
    @Test(dataProvider = "invalidVisibilityData")
    public void testInvalidVisibility(List<String> codes, String expectedError) {
        // The list overload is used so the subclass Foo can refer to the parent Bar declared in
        // the other source.
        tester.assertFailure(codes, expectedError);
    }
    
    @Test
    public void testInvisibleSuperType() {
    	// The keys are namespaces: Foo in namespace A extends Bar in namespace B. The expected
    	// failure is that Bar does not resolve at all, rather than any complaint about Foo's
    	// constructor not calling Bar(Integer).
    	tester.assertFailures(
                ImmutableListMultimap.<String, String>builder()
                        .put(TestConstants.NAMESPACE_A, "public class Foo extends Bar { public Foo() { } }")
                        .put(TestConstants.NAMESPACE_B, "public virtual class Bar { public Bar(Integer i) {} }")
                        .build(),
                I18nSupport.getLabel("invalid.unresolved.type", "Bar"));
    }

    @DataProvider
    Object[][] validData() {
        // These contrast with invalidData. A plain super() as a constructor's first statement,
        // this.i and super.Bar() in instance initializers, a constructor parameter i that shadows
        // the field i, and instance members reached through a new Foo() object are all accepted.
        return new Object[][]{
        	// SUPER
        	{"public virtual class Bar { class Foo extends Bar { Foo() { super(); } } }"},
        	// Static context
        	{"public virtual class Bar { class Foo extends Bar { { this.i = 5; } } Integer i; }"},
        	{"public virtual class Bar { class Foo extends Bar { { super.Bar(); } } void Bar() {} }"},
        	// Super constructor initialization
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo(Integer i) { super(i); } } }"},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(new Foo().i); } } }"},
        	{"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(new Foo().Bar()); } Integer Bar() { return 0; } } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Each validData row runs here once, and the tester must report no error for it.
        tester.assertSuccess(code);
    }
}
