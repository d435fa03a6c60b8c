package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.Loc;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * The field whose declaration is being checked. Its initializer may read only the fields of its
 * type declared before it, and an instance field's initializer also the static ones, which are
 * initialized first.
 */
public class FieldContext {

    private FieldInfo declaration;

    public void setDeclaration(FieldInfo declaration) {
        this.declaration = declaration;
    }

    public void clearDeclaration() {
        this.declaration = null;
    }

    /**
     * Whether the field is the one being declared or is declared after it in the same type, unless
     * it is static and the one being declared is not.
     */
    public boolean isIllegalForwardReference(FieldInfo field) {
        if (declaration == null || field.getDefiningType() != declaration.getDefiningType()
                || field.getModifiers().has(ModifierTypeInfos.STATIC)
                        && !declaration.getModifiers().has(ModifierTypeInfos.STATIC)
                || !(field.getLoc() instanceof Loc.RealLoc) || !(declaration.getLoc() instanceof Loc.RealLoc)) {
            return false;
        }
        Loc.RealLoc at = (Loc.RealLoc) field.getLoc();
        Loc.RealLoc declared = (Loc.RealLoc) declaration.getLoc();
        return at.line != declared.line ? at.line > declared.line : at.column >= declared.column;
    }
}
