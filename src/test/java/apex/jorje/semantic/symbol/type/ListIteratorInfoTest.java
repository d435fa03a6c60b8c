/*
 * Runs anonymous Apex to check that the iterator type cannot be named directly, whether plain or
 * System-qualified. Its next and hasNext methods must still be callable on the iterator returned
 * by a List or a Set.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ListIteratorInfoTest extends ValidationTest {

  @DataProvider
  Object[][] invalidData() {
    // Both spellings fail as unresolved types, and the qualified one reports the full
    // System.ListIterator name.
    return new Object[][] {
      {"ListIterator i;", I18nSupport.getLabel("invalid.unresolved.type", "ListIterator")},
      {"System.ListIterator i;", I18nSupport.getLabel("invalid.unresolved.type", "System.ListIterator")},
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.setParserType(ParserWrapper.Type.ANONYMOUS);
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    // These rows only need the calls to resolve, so the collections are declared without being
    // assigned.
    return new Object[][] {
      // methods work
      {"List<Integer> i; i.iterator().next();"},
      {"List<Integer> i; i.iterator().hasNext();"},
      // all list like collection implement the same method
      {"Set<Integer> i; i.iterator().next();"},
      {"Set<Integer> i; i.iterator().hasNext();"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.setParserType(ParserWrapper.Type.ANONYMOUS);
    tester.assertSuccess(code);
  }
}
