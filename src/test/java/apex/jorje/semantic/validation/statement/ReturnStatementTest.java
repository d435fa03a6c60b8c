/*
 * Checks the validator's rules for return statements and for unreachable code after them.
 * Anonymous snippets use the tester's default parser, while the trigger case switches it to the
 * NAMED parser. Several tests set the tester's Version before asserting, and some snippets run
 * under both Version.V200 and Version.V202 to show where the outcome or the reported location
 * differs. A fresh tester per invocation keeps those version and parser settings from carrying
 * between tests.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ReturnStatementTest {

    /**
     * Built once and shared by every unreachable-statement assertion, so all of them compare
     * against the same localized text.
     */
    private static final String UNREACHABLE_STATEMENT =
            I18nSupport.getLabel("unreachable.statement");

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // Covers a return in an initializer block, a value returned from void, and a bare return
        // from an Integer method. It also covers a value returned from a constructor and a String
        // returned as Integer. A method whose only return sits under 'if (false)' fails with the
        // same message as a bare return.
        return new Object[][] {
                {
                        "class foo { { return 0; } foo() {} }",
                        I18nSupport.getLabel("invalid.return.from.non.method")
                },
                {
                        "void foo() { return 0; }",
                        I18nSupport.getLabel("invalid.return.void")
                },
                {
                        "Integer foo() { return; }",
                        I18nSupport.getLabel("invalid.return.non.void", TypeInfos.INTEGER)
                },
                {
                        "class foo { foo() { return 0; } }",
                        I18nSupport.getLabel("invalid.constructor.return")
                },
                {
                        "Integer foo() { return 'foo'; }",
                        I18nSupport.getLabel("illegal.conversion", TypeInfos.STRING, TypeInfos.INTEGER)
                },
                {
                        "Integer foo() { if (false) return 1; }",
                        I18nSupport.getLabel("invalid.return.non.void", TypeInfos.INTEGER)
                },
                {
                        "Integer foo() { return foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", "foo")
                },
                {
                        "Foo foo() { return null; }",
                        I18nSupport.getLabel("invalid.unresolved.type", "Foo")
                }
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        return new Object[][] {
                {
                        "trigger foo on Account (before insert) { return 0; }",
                        I18nSupport.getLabel("invalid.trigger.return")
                }
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        // Has to precede assertFailure, because the trigger is parsed as a named unit rather than
        // an anonymous snippet.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInvalidWithLoc(){

        String code = "Integer foo() { return 1; Integer i; Integer j; }";

        // One tester checks the same snippet twice, so each setVersion must come before its own
        // assertLocFailure. The two expectations share the message and differ only in the location
        // passed to JadtTester.loc.
        tester.setVersion(Version.V200);
        tester.assertLocFailure(
                code,
                new SemanticException(
                        JadtTester.loc(37, 9),
                        UNREACHABLE_STATEMENT
                )
        );

        tester.setVersion(Version.V202);
        tester.assertLocFailure(
                code,
                new SemanticException(
                        JadtTester.loc(26, 9),
                        UNREACHABLE_STATEMENT
                )
        );

    }

    @DataProvider
    Object[][] validData() {
        // A return inside only one branch of an if, try or catch leaves the following declaration
        // reachable. A return inside while(true), for(;;) or do-while(true) also passes with a
        // statement after the loop. Long accepts both 0 and 0L.
        return new Object[][] {
                { "Long foo() { return 0; }" },
                { "Long foo() { return 0L; }" },
                { "void foo() { return; }" },
                { "void foo() { if (true) { return; } Integer i; }" },
                { "void foo() { if (true) { } else { return; } Integer i; }" },
                { "void foo() { try { return; } catch (Exception x) { } finally { } Integer i; }" },
                { "void foo() { try { } catch (Exception x) { return; } finally { } Integer i; }" },
                {"while(true) { return; } Integer i;" },
                {"for(;;) { return; } Integer i;"},
                {"do { return; } while(true); Integer i;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] unreachableStatementData() {
        // Each row puts a declaration after a point where every path has returned. That point is a
        // plain return, both if/else branches, a try whose finally does not return, try plus
        // catch, or all three of try, catch and finally.
        return new Object[][] {
                        { "Integer foo() { return 0; Integer i; Integer j; }" },
                        { "Integer foo() { return 0; Integer i; return 0; Integer j; }" },
                        { "Integer foo() { if (true) { return 0; } else { return 0; } Integer i; }" },
                        { "Integer foo() { try { return 0; } finally { } Integer i; }" },
                        { "Integer foo() { try { return 0; } catch (Exception x) { return 0; } Integer i; }" },
                        {
                                "Integer foo() { "
                              + "try { return 0; } "
                              + "catch (Exception x) { return 0; } "
                              + "finally { return 0; } "
                              + "Integer i; "
                              + "}"
                        }
        };
    }

    @Test(dataProvider = "unreachableStatementData")
    public void testUnreachableStatementBefore202(String code) {
        tester.setVersion(Version.V200);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }

    /**
     * Same rows and message as the V200 test above, so these cases fail under both versions.
     */
    @Test(dataProvider = "unreachableStatementData")
    public void testUnreachableStatement202(String code) {
        tester.setVersion(Version.V202);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }

    @DataProvider
    Object[][] unreachableStatementJavaData() {
        // Void methods whose unreachable part contains another return; the next two tests accept
        // them under V200 and reject them under V202.
        return new Object[][] {
                { "void method1() { return; Integer i; return; }" },
                { "void method2() { if (true) { return; } else { return; } return; Integer i; return;}" }
        };
    }

    @Test(dataProvider = "unreachableStatementJavaData")
    public void testValidVersion(String code) {
        tester.setVersion(Version.V200);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "unreachableStatementJavaData")
    public void testValidNormal(String code) {
        tester.setVersion(Version.V202);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }

    /**
     * Under V200 with the NAMED parser, a void method with a return followed by a for loop is
     * accepted.
     */
    @Test
    public void testValidVoidMultipleReturn(){
        tester.setVersion(Version.V200);
        tester.setParserType(ParserWrapper.Type.NAMED);

        tester.assertSuccess(
                "public class foo { void doNothing() { return; for (Integer i = 0; i < 4; i ++) { System.debug(i); } } }"
        );
    }

}
