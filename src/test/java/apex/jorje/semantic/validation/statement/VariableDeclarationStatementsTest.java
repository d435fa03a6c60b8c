/*
 * Checks that declaring three variables of another class's private inner type expects a single
 * type.not.visible message, using the tester inherited from ValidationTest.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class VariableDeclarationStatementsTest extends ValidationTest {

	@Test
	public void testTypeNotVisibleReturnsOneError() {

		tester.assertFailure(
				new String[] {
						"public class OuterClass { private class InnerClass { } }",
						"public class Foo { public void m() { OuterClass.InnerClass a, b, c; } }"
				},
				I18nSupport.getLabel("type.not.visible", "OuterClass.InnerClass")
		);

	}
}
