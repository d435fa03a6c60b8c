/*
 * A single factory for dynamic fields that describe page component attributes.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class DynamicFieldInfoFactory {

    private DynamicFieldInfoFactory() {
    }

    /**
     * An attribute of a page component.
     */
    public static DynamicFieldInfo createVfProperty(TypeInfo definingType, TypeInfo type, ModifierGroup modifiers,
            String name, String bytecodeName, boolean settable) {
        // No load emitter is set, so the field's getLoadEmitter returns null, meaning a read needs
        // no emitted code; the String name goes through JadtFactory.identifier in the shared
        // builder.
        return DynamicFieldInfo.builder()
                .setDefiningType(definingType)
                .setType(type)
                .setModifiers(modifiers)
                .setName(name)
                .setBytecodeName(bytecodeName)
                .setSettable(settable)
                .build();
    }
}
