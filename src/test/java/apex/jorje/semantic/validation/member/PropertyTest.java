/*
 * Checks how properties are validated across single and multi-file sources, and how results change
 * with the version set on the tester inherited from ValidationTest. The areas covered are
 * duplicate names, accessor modifiers, reserved names, void properties, and assignment through a
 * property whose setter is implicit or restricted. Rows that depend on a version call setVersion
 * before asserting, so the same source can be checked under more than one version.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PropertyTest extends ValidationTest {
    /**
     * Row one clashes a field and a property with the same name i. Rows two and three put a global
     * accessor on a property with no modifier, and the message names that property's visibility as
     * private.
     */
    @DataProvider Object[][] invalidData() {
        return new Object[][] {
            new Object[] {
                "public class Foo {  Integer i; Integer i { get; } }",
                I18nSupport.getLabel("duplicate.field", "i"),
            },
            new Object[] {
                "public class Foo { integer prop { global get; } }",
                I18nSupport.getLabel("illegal.accessor.on.property", "global", "private"),
            },
            new Object[] {
                "public class Foo { integer prop { global set; } }",
                I18nSupport.getLabel("illegal.accessor.on.property", "global", "private"),
            },
            new Object[] {
                "public class Foo { Integer double { get; } }",
                I18nSupport.getLabel("invalid.reserved.name.identifier", "double"),
            },
            new Object[] {
                "public class Foo { void foo { get; set; } }",
                I18nSupport.getLabel("invalid.void.property"),
            },
        };
    }

    @Test(dataProvider="invalidData")
    public void testInvalid(String code, String expectedError) {
        // These property cases run with the NAMED parser.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    /**
     * Each row gives sources, the expected errors for them, and the version to check under. Row
     * one uses V156 with the same source that testValidSetterOnDefaultPropertyV154 accepts under
     * V154. Row two assigns a field from another class under V154.
     */
    @DataProvider Object[][] invalidSetterOnDefaultPropertyV154Data() {
        return new Object[][]{
                new Object[] {
                        // test setting a default property private getter in standard mode
                        new String[] {"public class Foo { integer i {get;} { i = 5; } }"},
                        new String[] {I18nSupport.getLabel("variable.not.visible", "Foo.i")},
                        Version.V156,
                },
                new Object[] {
                        // test setting a default property from a separate file
                        new String[] {"public class Foo { integer i; }",
                                "public class Bar { { Foo foo = new Foo(); foo.i = 5; } }"},
                        new String[] {I18nSupport.getLabel("variable.not.visible", "Foo.i")},
                        Version.V154,
                },
        };
    }

    @Test
    public void testValidSetterOnDefaultPropertyV154() {
        tester.setVersion(Version.V154);
        // Under V154 a get-only property may be assigned inside its own class's initializer. Under
        // V156 the same line is expected to fail with variable.not.visible.
        tester.assertSuccess("public class Foo { integer i {get;} { i = 5; } }");
    }

    @Test(dataProvider="invalidSetterOnDefaultPropertyV154Data")
    public void testInvalidSetterOnDefaultPropertyV154(
            String[] sources, String[] errors, Version version) {
        // Must run before the assertion, since the version in each row decides the outcome.
        tester.setVersion(version);
        tester.assertFailure(sources, errors);
    }

    /**
     * Every row assigns Foo.p from a separate class Bar and is expected to succeed. This holds
     * whether the property has only a getter, a private or protected setter, or only a setter, and
     * for both public and global Foo.
     */
    @DataProvider Object[][] validPrivateSetterOnPublicPropertyData() {
        return new Object[][]{
            // setting private property outside the class in a different file
            new Object[] {new String[] { "public class Foo { public static Integer p { get; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "public class Foo { public static Integer p { get; private set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "public class Foo { public static Integer p { get; protected set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "global class Foo { global static Integer p { get; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "global class Foo { global static Integer p { get; private set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "global class Foo { global static Integer p { get; protected set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
            new Object[] {new String[] { "public class Foo { public static Integer p { set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
            },
        };
    }

    /**
     * Runs under the tester's default version. None of these rows sets a version.
     */
    @Test(dataProvider="validPrivateSetterOnPublicPropertyData")
    public void testValidPrivateSetterOnPublicProperty(String[] sources) {
        tester.assertSuccess(sources);
    }

    /**
     * Unlike validPrivateSetterOnPublicPropertyData, the getter here is also private or protected.
     * The same assignment from Bar must then fail with variable.not.visible for Foo.p.
     */
    @DataProvider Object[][] invalidPrivateSetterOnPublicPropertyData() {
        return new Object[][]{
            // setting private property outside the class in a different file
            new Object[] {new String[] { "public class Foo { public static Integer p { private get; private set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
                          I18nSupport.getLabel("variable.not.visible", "Foo.p"),
            },
            new Object[] {new String[] { "public class Foo { public static Integer p { protected get; private set; }} ",
                                         "public class Bar { { Foo.p = 1; }} "
                                        },
                          I18nSupport.getLabel("variable.not.visible", "Foo.p"),
            },
        };
    }

    @Test(dataProvider="invalidPrivateSetterOnPublicPropertyData")
    public void testInvalidPrivateSetterOnPublicProperty(String[] source, String error) {
        tester.assertFailure(source, error);
    }

    /**
     * Properties declared directly in a trigger body, with explicit bodies, automatic accessors,
     * or public accessor modifiers, must all validate.
     */
    @DataProvider Object[][] validTriggerPropertyData() {
        return new Object[][] {
            new Object[] {
                "trigger FooTrigger on Account (before insert) { public Integer i {get {return i;} public set {i = value;}}}",
            },
            new Object[] {
                "trigger FooTrigger on Account (before insert) { public Integer i {get; set;}} ",
            },
            new Object[] {
                "trigger FooTrigger on Account (before insert) { public Integer i {public get; public set;}} ",
            },
        };
    }
    @Test(dataProvider="validTriggerPropertyData")
    public void testValidTriggerPropertyData(String sources) {
        tester.assertSuccess(sources);
    }

    @Test
    public void testValidVoid() {
        // With V186 set, void properties are accepted, both with explicit get and set bodies and
        // as automatic accessors. Without this version, invalidData shows a void property failing.
        tester.setVersion(Version.V186);
        tester.assertSuccess("public class Foo { void i {get { } set { i = value; } } }");
        tester.assertSuccess("public class Foo { void i {get; set;} }");
    }

    @Test
    public void testInvalidVoidAssignments() {
        // A void property is accepted under this version, but assigning an Integer to it is not.
        // This holds whether the assignment is in its own setter or in an initializer block, and
        // the message reports the INTEGER to VOID assignment.
        tester.setVersion(Version.V186);
        tester.assertFailure("public class Foo { void i {get { } set { i = 5; } } }",
            I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.VOID));
        tester.assertFailure("public class Foo { void i {get { } set { i = value; } } { i = 5; } }",
            I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.VOID));
    }
}
