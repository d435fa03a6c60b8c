/*
 * Checks how method calls in Apex source are validated: calls on values of the wrong kind, static
 * versus instance context, abstract super calls, calls from inner classes, custom-setting access,
 * and visibility of the types in a called method's signature. Each data provider row pairs a
 * source snippet with the label text the tester is expected to report, or gives a snippet that is
 * expected to pass. Every test uses the tester built in setUp and may first change its parser
 * type, version, namespace or access evaluator before asserting.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodCallExpressionTest {
    /**
     * A new tester is built before each test invocation, so settings one test makes, such as the
     * parser type or version, never carry into the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // deepClone is tried with zero to three boolean arguments so each arity is rejected on a
        // String list, and getSObjectType is rejected on both a non-SObject list and a non-SObject
        // map, with the reified collection type passed into the label. The two addError labels
        // differ by receiver: a local String, or a field reached through a query or a custom
        // SObject. Account is rejected as not a custom setting, and the map-type setting's label
        // carries its own name.
        return new Object[][] {
            { "String s; s.addError('foo');", I18nSupport.getLabel("method.invalid.add.error.not.sobject.field") },
            { "[SELECT Id FROM Account].name.addError('foo');", I18nSupport.getLabel("method.invalid.add.error.not.sobject.scalar.field") },
            { "SObjectWithCustomDataTypeField__c obj; obj.CustomDataTypeField__c.addError('test');",
                I18nSupport.getLabel("method.invalid.add.error.not.sobject.scalar.field") },
            { "List<String> s; s.deepClone();",
                I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST) },
            { "List<String> s; s.deepClone(true);",
                I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST) },
            { "List<String> s; s.deepClone(true, true);",
                I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST) },
            { "List<String> s; s.deepClone(true, true, true);",
                I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST) },
            { "List<String> s; s.getSObjectType();",
                I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST) },
            { "Map<String, String> m; m.deepClone();",
                I18nSupport.getLabel("method.invalid.sobject.map", ReifiedTypeInfos.STRING_TO_STRING_MAP) },
            { "Map<String, String> m; m.getSObjectType();",
                I18nSupport.getLabel("method.invalid.sobject.map", ReifiedTypeInfos.STRING_TO_STRING_MAP) },
            { "List<Account> aLst = Account.getAll().values();", I18nSupport.getLabel("invalid.custom.settings") },
            { "List<Map_Custom_Setting__c> m = Map_Custom_Setting__c.getAll().values();", I18nSupport.getLabel("method.only.list.custom.settings", "Map_Custom_Setting__c") },
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validAnonymousData() {
        // These are the valid counterparts of the rows above: the same deepClone arities and
        // getSObjectType calls pass once the collection holds SObject, and addError passes on an
        // Account field. The first row shows that a class declared in an anonymous block can call
        // both a static and an instance top-level method from its initializer.
        return new Object[][] {
            { "static void foo() {} void bar() {} class Foo { { foo(); bar(); } }" },
            { "Account a; a.name.addError('foo');" },
            { "List<SObject> s; s.deepClone();" },
            { "List<SObject> s; s.deepClone(true);" },
            { "List<SObject> s; s.deepClone(true, true);" },
            { "List<SObject> s; s.deepClone(true, true, true);" },
            { "List<SObject> s; s.getSObjectType();" },
            { "Map<String, SObject> m; m.deepClone();" },
            { "Map<String, SObject> m; m.getSObjectType();" },
            { "List<List_Custom_Setting__c> lst = List_Custom_Setting__c.getAll().values();" }
        };
    }

    @Test(dataProvider = "validAnonymousData")
    public void testValidAnonymous(String code) {
        // Makes the list custom setting visible to the "anon" context so the last row's getAll()
        // call can resolve it; the grant is made for every row.
        tester.getAccessEvaluator().addSetupEntityVisibleToType(TestSObjectTypeInfos.LIST_CUSTOM_SETTING, "anon");
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        // A static method calls an instance method, with and without the class prefix. An instance
        // method calls a static one through an object. A subclass makes a super call to an
        // abstract method. An inner class calls an outer instance method, which is reported as not
        // found on Foo.InnerFoo. Each label receives the called method's full signature, such as
        // "void Foo.nonStatic()".
        return new Object[][] {
            { "public class Foo { static void bar() { nonStatic(); } void nonStatic() {} }",
                I18nSupport.getLabel("invalid.non.static.method.context", "void Foo.nonStatic()") },
            { "public class Foo { static void bar() { Foo.nonStatic(); } void nonStatic() {} }",
                I18nSupport.getLabel("invalid.non.static.method.context", "void Foo.nonStatic()") },
            { "public class Foo { static void bar() { } void nonStatic() { new Foo().bar(); } }",
                I18nSupport.getLabel("invalid.static.method.context", "void Foo.bar()") },

            { "public abstract class Foo { abstract void bar(); public class Bar extends Foo { { super.bar(); } override void bar() {} } }",
                I18nSupport.getLabel("invalid.abstract.method.call", "void Foo.bar()") },
            { "public class Foo { void foo() {} class InnerFoo { { foo(); } } }",
                I18nSupport.getLabel("invalid.method.not.found", "void foo()", "Foo.InnerFoo") }
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        // Switches to the named parser, since these snippets are whole class declarations rather
        // than anonymous statements.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validNamedData() {
        // This is the counterpart to the last invalid named row: the inner class may call the
        // outer class's method once that method is static.
        return new Object[][] {
            { "public class Foo { static void foo() {} class InnerFoo { { foo(); } } }" }
        };
    }

    @Test(dataProvider = "validNamedData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }


    @Test
    public void testInaccessibleMethodReturnType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Two compilation units are validated together. Foo exposes its private InnerFoo as a
        // public method's return type, and exactly one label is expected, naming the hidden type
        // and the signature "Foo.InnerFoo Foo.someMethod()".
        tester.assertFailure(
            ImmutableList.of(
                "public class Foo { private class InnerFoo { } public InnerFoo someMethod() { return null; } }",
                "public class Bar { { Foo f; f.someMethod(); } }"
            ),
            ImmutableList.of(I18nSupport.getLabel("method.return.type.not.visible", "Foo.InnerFoo", "Foo.InnerFoo Foo.someMethod()"))
        );
    }

    @Test
    public void testInaccessibleMethodParameterType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The setup is the same, with the private type as a parameter; passing null still fails on
        // the parameter type's visibility, so the argument's own type does not avoid the check.
        tester.assertFailure(
            ImmutableList.of(
                "public class Foo { private class InnerFoo { } public void someMethod(InnerFoo x) { } }",
                "public class Bar { { Foo f; f.someMethod(null); } }"
            ),
            ImmutableList.of(I18nSupport.getLabel("method.parameter.type.not.visible", "Foo.InnerFoo", "void Foo.someMethod(Foo.InnerFoo)"))
        );
    }

    @Test
    public void testInaccessibleCustomSetting() {
        // Validates the class under NAMESPACE_A; there, getInstance() on NS_Map_Custom_Setting__c
        // must fail with the namespace visibility label.
        tester.setNamespace(TestConstants.NAMESPACE_A);
        tester.assertFailure(
            "public class Foo { void doSomething() { NS_Map_Custom_Setting__c.getInstance(); } }",
            I18nSupport.getLabel("custom.settings.namespace.not.visible", "NS_Map_Custom_Setting__c")
        );
    }

    @Test
    public void testSObjectGetDifferingFields() {
        // Even with the private API flag on, getDifferingFields given a Contact must be unknown on
        // Account, reported as not found with the argument type in the signature.
        tester.getAccessEvaluator().setHasPrivateApi(true);
        tester.assertFailure(
            "Account a; a.getDifferingFields(new Contact());",
            I18nSupport.getLabel("invalid.method.not.found", "void getDifferingFields(Contact)", "Account")
        );
    }

    @Test
    public void testVersionedAbstractCall() {
        // Uses the same source as the abstract super-call row in invalidNamedData, which fails at
        // the default version; at Version.V172 it must pass, so the abstract-call check depends on
        // the configured version.
        tester.setVersion(Version.V172);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("public abstract class Foo { abstract void bar(); public class Bar extends Foo { { super.bar(); } override void bar() {} } }");
    }
}
