/*
 * Mirrors the super-call checks for this, on source parsed as named classes. Validation must fail
 * when this() appears anywhere other than the first statement of a constructor, when this is used
 * in a static initializer, or when a this() argument reads an instance field, calls an instance
 * method, or uses this or super. Valid rows show this() as a constructor's first statement and
 * instance members reached through a newly created object.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ThisExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // Where a label takes an argument, it is the offending name: the field i, the keyword this
        // or super, the first segment instance of instance.instance, or, for a method call, its
        // full signature Integer foo.bar(). The assignment forms this(i = 1) and this(+(i = 1))
        // count as references to i.
        return new Object[][]{
        	// THIS
        	{"public class foo { { this(); } }",
        		I18nSupport.getLabel("invalid.this.call")},
        	{"public class foo { void bar() { this(); } }",
        		I18nSupport.getLabel("invalid.this.call")},
        	{"public class foo { foo() { { this(); } } }",
            	I18nSupport.getLabel("invalid.this.call")},
        	{"public class foo { foo() { Integer i; this(); } }",
            	I18nSupport.getLabel("invalid.this.call")},
        	{"public class foo { foo() { Foo i = this(); } }",
                	I18nSupport.getLabel("invalid.this.call")},
        	// Static context
        	{"public class foo { Integer i; static { this.i = 5; } }",
        		I18nSupport.getLabel("invalid.this.static.context")},
        	// Constructor initialization
        	{"public class foo { Integer i; foo() { this(i); } foo (Integer i) {} }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public class foo { Integer i; foo() { this(++i); } foo (Integer i) {} }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public class foo { foo() { this(bar()); } foo (Integer i) {} Integer bar() { return 0; } }",
        		I18nSupport.getLabel("illegal.instance.method.reference.in.constructor", "Integer foo.bar()")},
        	{"public class foo { foo() { this(this.bar()); } foo (Integer i) {} Integer bar() { return 0; } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "this")},
        	{"public virtual class bar { public class foo extends bar { foo() { this(super.bar()); } foo (Integer i) {} } Integer bar() { return 0; } }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "super")},
        	{"public class foo { Foo instance; foo() { this(instance.instance); } foo(Foo f) {} } ",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "instance")},
        	{"public class foo { Integer i; foo() { this(i = 1); } foo(Integer i) {} } ",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        	{"public class foo { Integer i; foo() { this(+(i = 1)); } foo (Integer i) {} }",
        		I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", "i")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Each invalidData row runs here once, with the fresh tester built by setUp.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The fourth row is accepted because the i in this(i) is the constructor parameter, which
        // shadows the field i. The last two rows reach instance members through new foo(), not
        // through the object under construction.
        return new Object[][]{
        	// THIS
        	{"public class foo { foo() { this(); } }"},
        	// Static context
        	{"public class foo { Integer i; { this.i = 5; } }"},
        	{"public class foo { void bar() {} { this.bar(); } }"},
        	// Constructor initialization
        	{"public class foo { Integer i; foo() {} foo (Integer i) { this(i); } }"},
        	{"public class foo { Integer i; foo() { this(new foo().i); } foo (Integer i) {} }"},
        	{"public class foo { foo() { this(new foo().bar()); } foo (Integer i) {} Integer bar() { return 0; } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Each validData row must validate with no error.
        tester.assertSuccess(code);
    }
}
