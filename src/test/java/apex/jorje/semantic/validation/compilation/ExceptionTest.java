/*
 * Tests which constructors a user exception may declare. A class extending Exception may redeclare
 * the four built-in constructor shapes (no-arg, String, Exception, and String then Exception) when
 * the tester's trusted flag is on. With the flag off, each of these fails with an already-defined
 * error that names the signature. Constructors with other signatures, such as Integer, or
 * Exception then String, pass with the flag off. setUp gives each method a fresh named-parser
 * tester.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ExceptionTest {
    /**
     * setUp rebuilds this before every test method, so the trusted and file-based flags set by one
     * case do not carry into another.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] valid() {
        // This covers a user exception that extends another user exception rather than Exception
        // directly.
        return new Object[][]{
                new String[]{
                        "global virtual class FooException extends Exception { " +
                                "global class MyException extends FooException {} } "
                }
        };
    }

    @Test(dataProvider = "valid")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidUserExceptionOverrideData(){
        // Each row pairs a source with its expected error, whose argument is the constructor
        // signature in the validator's format: a void return, <init> as the name, and the
        // parameter types separated by commas. For example, FooException(String msg, Exception e)
        // becomes void <init>(String, Exception); parameter names are dropped.
        return new Object[][]{
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(){} }",
                        I18nSupport.getLabel("invalid.exception.constructor.already.defined",
                                "void <init>()" )
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(String msg){} }",
                        I18nSupport.getLabel("invalid.exception.constructor.already.defined",
                                "void <init>(String)" )
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(Exception e){} }",
                        I18nSupport.getLabel("invalid.exception.constructor.already.defined",
                                "void <init>(Exception)" )
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(String msg, Exception e){} }",
                        I18nSupport.getLabel("invalid.exception.constructor.already.defined",
                                "void <init>(String, Exception)" )
                }
        };
    }

    @Test(dataProvider = "invalidUserExceptionOverrideData")
    //Redefining a built-in exception constructor fails when untrusted
    public void testInvalidUserExceptionOverrideData(String sources, String expectedError){
        // The flag is switched off explicitly, so the expected failure does not depend on the
        // tester's default.
        tester.setTrusted(false);
        tester.assertFailure(sources, expectedError);
    }

    @DataProvider
    Object[][] validUserExceptionOverrideAllowedInTrustedData(){
        // These are the same four constructor shapes as in the failing data, so this case and the
        // earlier one differ only in the flags each test sets.
        return new Object[][]{
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(){} }"
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(String msg){} }"
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(Exception e){} }"
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(String msg, Exception e){} }"
                }
        };
    }

    @Test(dataProvider = "validUserExceptionOverrideAllowedInTrustedData")
    //Redefining a built-in exception constructor is allowed when trusted
    public void testValidExceptionOverrideAllowedInTrusted(String sources){
        // File-based mode is turned on together with trusted here, while the failing counterpart
        // leaves file-based at the tester's default.
        tester.setFileBased(true);
        tester.setTrusted(true);
        tester.assertSuccess(sources);
    }

    @DataProvider
    Object[][] validUserExceptionOverrideData(){
        // Neither signature matches a built-in shape. Exception then String reverses the built-in
        // String then Exception order, so the order of parameters matters to the check.
        return new Object[][]{
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(Integer i){} }"
                },
                new String[]{
                        "public class FooException extends Exception { " +
                                "FooException(Exception e, String str){} }"
                }
        };
    }

    @Test(dataProvider = "validUserExceptionOverrideData")
    //Constructors with other signatures are allowed when untrusted
    public void testValidExceptionOverride(String sources){
        tester.setTrusted(false);
        tester.assertSuccess(sources);
    }
}
