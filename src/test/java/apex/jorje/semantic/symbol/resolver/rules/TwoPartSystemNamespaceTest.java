/*
 * Compiles small named classes through ValidationTester to check how a System. prefix resolves.
 * System.iterator and the static calls System.Date.today() and System.Datetime.now() must
 * validate. Declaring a field of type System.Date or System.Datetime must fail with the
 * unresolved-type message.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TwoPartSystemNamespaceTest {

  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    // A new tester for each method keeps the parser type and other tester state from carrying over
    // between data rows.
    tester = new ValidationTester();
  }

  // resolve via the two part system namespace
  @DataProvider
  Object[][] validDateData() {
    return new Object[][] {
      {"public class Foo { System.iterator<SObject> it;}"},
      {"public class Foo { Date d = System.Date.today();}"},
      {"public class Foo { Datetime d = System.Datetime.now();}"},
    };
  }

  @Test(dataProvider = "validDateData")
  public void testValidDateFunctions(String code) {
    // The named parser is needed because every snippet is a complete class declaration, not
    // anonymous code.
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertSuccess(code);
  }

  @DataProvider
  Object[][] invalidDateData() {
    // Each row pairs the source with the full expected message, built from the unresolved-type
    // label with the qualified name as its argument.
    return new Object[][] {
      {"public class Foo { System.Date d;}", I18nSupport.getLabel("invalid.unresolved.type", "System.Date")},
      {"public class Foo { System.Datetime d;}", I18nSupport.getLabel("invalid.unresolved.type", "System.Datetime")}
    };
  }

  @Test(dataProvider = "invalidDateData")
  public void testInvalidDateFunctions(String code, String error) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertFailure(code,  error);
  }
}
