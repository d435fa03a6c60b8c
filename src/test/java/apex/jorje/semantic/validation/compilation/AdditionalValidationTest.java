/*
 * Plugs a custom visitor in as an extra validation pass and checks that an error it records makes
 * compilation fail. The visitor returns true from defaultVisit so it walks into every node, and
 * when it leaves each UserClass it marks the scope's errors invalid with a fixed message.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.ast.compilation.UserClass;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.symbol.visibility.ValidationTest;

import org.testng.annotations.Test;

public class AdditionalValidationTest extends ValidationTest {

    private static final AstVisitor<AdditionalPassScope> ADDITIONAL_PASS = new AstVisitor<AdditionalPassScope>() {
        @Override
        protected boolean defaultVisit() {
            return true;
        }

        @Override
        public void visitEnd(UserClass node, AdditionalPassScope scope) {
            // This runs on leaving each user class, so the single class Foo in testError produces
            // the message that the test expects as its error.
            scope.getErrors().markInvalid("Here is an error");
        }
    };

    @Test
    public void testError() {
        tester.setAdditionalPass(ADDITIONAL_PASS);
        tester.assertFailure("public class Foo {}", "Here is an error");
    }
}
