/*
 * Holds shared, prebuilt groups for declarations that carry fixed modifiers. Each group is built
 * once through the builder and keeps its keywords in the order passed to create.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

public final class ModifierGroups {

    /**
     * EMPTY and STATEMENT_EXECUTED hold no entries, yet they are two separate instances.
     */
    public static final ModifierGroup EMPTY = ModifierGroup.builder().build().resolve();
    /**
     * The modifiers of what a statement declares, such as a local.
     */
    public static final ModifierGroup STATEMENT_EXECUTED = ModifierGroup.builder().build().resolve();
    public static final ModifierGroup GLOBAL = create(ModifierTypeInfos.GLOBAL);
    public static final ModifierGroup GLOBAL_STATIC = create(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.STATIC);
    public static final ModifierGroup GLOBAL_VIRTUAL = create(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.VIRTUAL);
    public static final ModifierGroup GLOBAL_HIDDEN = create(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.HIDDEN);
    public static final ModifierGroup PRIVATE = create(ModifierTypeInfos.PRIVATE);
    public static final ModifierGroup PUBLIC = create(ModifierTypeInfos.PUBLIC);
    public static final ModifierGroup PUBLIC_STATIC = create(ModifierTypeInfos.PUBLIC, ModifierTypeInfos.STATIC);

    private ModifierGroups() {
    }

    /**
     * Keywords keep their given order, so GLOBAL_STATIC lists GLOBAL first.
     */
    private static ModifierGroup create(ModifierTypeInfo... modifiers) {
        return ModifierGroup.builder().addModifiers(modifiers).build().resolve();
    }
}
