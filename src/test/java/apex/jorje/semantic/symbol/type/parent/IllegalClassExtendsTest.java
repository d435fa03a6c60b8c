/*
 * Checks that a class cannot take a final or built-in base as its superclass, with every case
 * expecting the invalid.final.super.type label naming that base. The private builders return a
 * fresh, unresolved type on each call, which assertInvalid requires, and each data row runs
 * through the inherited assertInvalid.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IllegalClassExtendsTest extends ParentTableCalculatorTest {

    /**
     * Built anew on each call rather than held in a field, because assertInvalid fails if the
     * type's parents are already resolved.
     */
    private TypeInfo createClassFooExtendsObject() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("Foo")
                .setSuperType(JadtTester.type("Object"))
                .buildClass());
    }

    private TypeInfo createClassFooExtendsApexObject() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("Foo")
                .setSuperType(JadtTester.type("ApexBaseClass"))
                .buildClass());
    }

    private TypeInfo createClassFooExtendsApexException() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("FooException")
                .setSuperType(JadtTester.type("ApexBaseException"))
                .buildClass());
    }

    @DataProvider
    Object[][] invalidData() {
        // The Object row registers no additional types, so Object has to come from the resolver
        // built in setUp. The two base-type rows register the system types, and their expected
        // labels carry the System-qualified name even though the source names the type without it.
        return new Object[][]{
                { /* message     */"cannot extend user class that isn't virtual/abstract ie class is final",
                        /* type        */TypeInfoTester.createClassFooExtendsBar(),
                        /* additional  */ImmutableList.of(TypeInfoTester.CLASS_FINAL_BAR),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "Bar"))},
                { /* message     */"cannot extend object",
                        /* type        */createClassFooExtendsObject(),
                        /* additional  */ImmutableList.of(),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "Object"))},
                { /* message     */"cannot extend apex base class",
                        /* type        */createClassFooExtendsApexObject(),
                        /* additional  */ImmutableList.of(TypeInfoTester.createApexObject()),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "System.ApexBaseClass"))},
                { /* message     */"cannot extend apex base exception",
                        /* type        */createClassFooExtendsApexException(),
                        /* additional  */ImmutableList.of(TypeInfoTester.createApexException()),
                        /* errors      */ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "System.ApexBaseException"))}
        };
    }

    /**
     * The message column only labels the assertion; the pass or fail decision rests on the
     * expected error list.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(
            final String message, final TypeInfo type, final List<TypeInfo> additionalTypes,
            final List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }
}
