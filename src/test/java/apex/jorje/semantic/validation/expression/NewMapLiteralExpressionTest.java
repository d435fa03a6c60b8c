/*
 * Checks validation of map literals of the form new Map<K, V>{k => v}. It covers each key and
 * value against the declared types, undefined variables on either side, unresolved type arguments,
 * hidden key or value types, and an empty SObject-valued literal at the lowest version. Expected
 * errors come as arrays, since one entry can fail on both sides.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewMapLiteralExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Unlike the list literal label, the key and value labels take the entry's type first and
        // the declared type second, such as Boolean then String. For 17L => 29L both checks fail,
        // and the key label is expected before the value label. The last three rows use the
        // constructor form and test only type-argument resolution, with one label per unresolved
        // name, in order.
        return new Object[][] {
            { "new Map<String, String>{true => 'b'};",
                    new String[] { I18nSupport.getLabel("invalid.initial.key.type", TypeInfos.BOOLEAN, TypeInfos.STRING) },
                },
            { "new Map<String, String>{'b' => true};",
                    new String[] { I18nSupport.getLabel("invalid.initial.value.type", TypeInfos.BOOLEAN, TypeInfos.STRING) },
                },
            { "new Map<Integer, Integer>{17L => 29L};",
                    new String[] { I18nSupport.getLabel("invalid.initial.key.type", TypeInfos.LONG, TypeInfos.INTEGER), I18nSupport.getLabel("invalid.initial.value.type", TypeInfos.LONG, TypeInfos.INTEGER) },
                },
            { "new Map<String, Integer> {foo => 1};",
                    new String[] { I18nSupport.getLabel("variable.does.not.exist", "foo") }
            },
            { "new Map<String, Integer> {'foo' => foo};",
                    new String[] { I18nSupport.getLabel("variable.does.not.exist", "foo") }
            },
            { "new Map<String, foo>();", new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo") } },
            { "new Map<foo, Integer>();", new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo") } },
            { "new Map<foo, bar>();", new String[] { I18nSupport.getLabel("invalid.unresolved.type", "foo"), I18nSupport.getLabel("invalid.unresolved.type", "bar") } },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        tester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // Values may be arithmetic expressions of the value type, and a string literal serves as
        // an Id key. Integer literals are accepted as Long keys and values, the reverse of the
        // rejected 17L => 29L row.
        return new Object[][] {
            { "new Map<String, String>{'a' => 'b', 'c' => 'd'};" },
            { "new Map<String, Integer>{'a' => 22 + 11, 'c' =>  13 + 11};" },
            { "SObject a; new Map<Id, SObject>{'00DZ00000003q' => a};" },
            { "new Map<Long, Long>{17 => 29};" }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] versionData() {
        return new Object[][] {
            { "new Map<String,  SObject> {};", I18nSupport.getLabel("invalid.sobject.map") },
        };
    }

    @Test(dataProvider = "versionData")
    public void testVersioning(String code, String expectedError) {
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInaccessibleKeyType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The entry null => 23 leaves the private key type as the only expected error.
        tester.assertFailure(
            ImmutableList.of(
                "public class Foo { private class InnerFoo { } }",
                "public class Bar { { Object o = new Map<Foo.InnerFoo, Integer> { null => 23 }; } }"
            ),
            ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"))
        );
    }

    @Test
    public void testInaccessibleValueType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The same check applies with the private type in the value position and null as the
        // value.
        tester.assertFailure(
            ImmutableList.of(
                "public class Foo { private class InnerFoo { } }",
                "public class Bar { { Object o = new Map<Integer, Foo.InnerFoo> { 23 => null }; } }"
            ),
            ImmutableList.of(I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"))
        );
    }
}
