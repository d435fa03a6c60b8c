package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.collect.ImmutableList;

/**
 * A concrete SObject such as Account. The caller's symbol provider builds one for each; it
 * extends SObject unless its parents are set.
 */
public class SObjectTypeInfo extends AbstractTypeInfo {

    private SObjectTypeInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, SObjectTypeInfo> {
        @Override
        protected SObjectTypeInfo create() {
            if (modifiers == null) {
                setModifiers(ModifierGroups.GLOBAL);
            }
            if (parents == null) {
                setParents(ParentTable.create(TypeInfos.SOBJECT, ImmutableList.of(), ImmutableList.of()));
            }
            return new SObjectTypeInfo(this);
        }
    }
}
