/*
 * Defines shared Visualforce component TypeInfos for tests, each a component in the apex namespace
 * whose parent is the standard pages component type. Static field initializers build the four
 * constants first. The static block then adds string properties to three of them and finally
 * resolves the field tables of every public TypeInfo constant. Adding before resolving means each
 * resolve sees the properties added here.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.DynamicFieldInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.services.exception.UnhandledException;

import com.google.common.collect.ImmutableSet;

import java.lang.reflect.Field;

public final class TestVfTypeInfos {
    private TestVfTypeInfos() {}
    
    public static final TypeInfo APEX_PAGE = VfComponentTypeInfo.builder()
            .setVfComponentName("Page")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();
    
    public static final TypeInfo INPUT_FIELD = VfComponentTypeInfo.builder()
            .setVfComponentName("InputField")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();
    
    /**
     * The only component here that declares a facet, and the only one that gets no property of its
     * own.
     */
    public static final TypeInfo DATA_TABLE = VfComponentTypeInfo.builder()
            .setVfComponentName("DataTable")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .setFacets(ImmutableSet.of("footer"))
            .build();
    
    public static final TypeInfo OUTPUT_TEXT = VfComponentTypeInfo.builder()
            .setVfComponentName("OutputText")
            .setNamespace(Namespaces.APEX)
            .setParents(TestStandardTypeInfos.APEX_PAGES_COMPONENT)
            .build();
    
    static {
        // Each property is a global String whose two name arguments are equal; throwIfError stops
        // class loading if the add reports an error.
        APEX_PAGE.fields().add(DynamicFieldInfoFactory.createVfProperty(APEX_PAGE, TypeInfos.STRING, ModifierGroups.GLOBAL, "name", "name", true))
            .throwIfError();
        INPUT_FIELD.fields().add(DynamicFieldInfoFactory.createVfProperty(INPUT_FIELD, TypeInfos.STRING, ModifierGroups.GLOBAL, "value", "value", true))
            .throwIfError();
        INPUT_FIELD.fields().add(DynamicFieldInfoFactory.createVfProperty(INPUT_FIELD, TypeInfos.STRING, ModifierGroups.GLOBAL, "id", "id", true))
            .throwIfError();
        OUTPUT_TEXT.fields().add(DynamicFieldInfoFactory.createVfProperty(OUTPUT_TEXT, TypeInfos.STRING, ModifierGroups.GLOBAL, "value", "value", true))
                .throwIfError();
        
        // Eagerly resolve the fields of every public TypeInfo constant
        for (Field field : TestVfTypeInfos.class.getFields()) {
            // getFields returns public fields only, so this covers the four public static
            // constants and nothing private.
            if (TypeInfo.class.isAssignableFrom(field.getType())) {
                try {
                    // Passing null to get works because every matched field is static.
                    TypeInfo type = TypeInfo.class.cast(field.get(null));
                    type.fields().resolve();
                } catch (Exception x) {
                    // A reflective or resolve failure is rethrown unchecked, so the class fails to
                    // initialize rather than leaving a half-built table.
                    throw new UnhandledException("Error in table initialization", x);
                }
            }
        }
    }
}
