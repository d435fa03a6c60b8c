package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class LabelTypeInfoTest extends ValidationTest {

  @DataProvider
  Object[][] invalidData() {
    return new Object[][] {
      // the label type itself is not visible
      {"Label l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
      {"System.Label l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
      {"Label.ns l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
      {"System.Label.ns l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
      {"new Label();", I18nSupport.getLabel("type.not.visible", "System.Label")},
      // unknown label fields are reported
      {
        "String s = System.Label.foo;",
        I18nSupport.getLabel("external.string.does.not.exist", "foo")
      },
      {
        "String s = System.Label.foo.bar;",
        I18nSupport.getLabel("external.string.does.not.exist", "bar")
      },
    };
  }

  /**
   * No label fields are registered here. An unknown field is reported by its last name segment, so
   * foo.bar reports bar.
   */
  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    // The snippets are bare statements, so they are parsed as an anonymous block.
    tester.setParserType(ParserWrapper.Type.ANONYMOUS);
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    return new Object[][] {
      // read the field
      {"String s = Label.foo;"},
      {"String s = Label.ns.foo;"},
      {"String s = System.Label.foo;"},
      {"String s = System.Label.foo.replace('a','b');"},
      {"String s = System.Label.ns.foo;"},
      {"String s = System.Label.ns.foo.replace('a','b');"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.setParserType(ParserWrapper.Type.ANONYMOUS);

    // add label fields that may be used in testing
    tester.addTestLabelField("", "foo");
    // Registers a field of the same name under a namespace, reached as Label.ns.foo.
    tester.addTestLabelField("ns", "foo");

    tester.assertSuccess(code);
  }

  @DataProvider
  Object[][] softBind() {
    return new Object[][] {
      // soft bind, the namespace or field may be caught as it could be a class
      {"String s = Label.foo;"},
      {"String s = Label.foo.foo;"},
      {"String s = System.Label.foo;"},
      {"String s = System.Label.foo.replace('a','b');"},
      {"String s = System.Label.foo.foo;"},
      // soft bind, the namespace or field may be caught as it could be a class, both cases result in
      // a valid resolution
      {"String s = System.Label.foo.bar;"},
      {"String s = System.Label.foo.foo.replace('a','b');"},
    };
  }

  @Test(dataProvider = "softBind")
  public void testSoftBind(String code) {
    tester.setParserType(ParserWrapper.Type.ANONYMOUS);

    // add label fields that may be used in testing
    tester.addTestLabelField("", "foo");
    // foo is now both a field and a namespace, so Label.foo can be read either way. Both readings
    // must resolve.
    tester.addTestLabelField("foo", "foo");
    // bar exists only under namespace foo, so System.Label.foo.bar resolves only through the
    // namespace reading.
    tester.addTestLabelField("foo", "bar");

    tester.assertSuccess(code);
  }
}
