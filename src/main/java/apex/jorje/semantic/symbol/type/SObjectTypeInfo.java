package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.objectweb.asm.Opcodes;

import java.util.Set;

/**
 * A concrete SObject such as Account. The caller's symbol provider builds one for each; it
 * extends SObject unless its parents are set.
 */
public class SObjectTypeInfo extends AbstractTypeInfo {

    /**
     * Whether the SObject is a custom setting, and of which kind.
     */
    public enum CustomSettingType {
        NONE,
        LIST,
        HIERARCHY
    }

    private final Set<DmlOperation> disallowedDml;
    private final CustomSettingType customSettingType;

    private SObjectTypeInfo(Builder builder) {
        super(builder);
        this.disallowedDml = builder.disallowedDml;
        this.customSettingType = builder.customSettingType;
    }

    public CustomSettingType getCustomSettingType() {
        return customSettingType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDmlAllowed(DmlOperation operation) {
        return !disallowedDml.contains(operation);
    }

    @Override
    public <R> R accept(TypeInfoVisitor<R> visitor) {
        return visitor.visit(this);
    }

    /**
     * The getters of an SObject type that read a field by name. Each takes the field name from the
     * stack; the aggregate ones also take the child type's name.
     */
    public static class MethodsForEmit {
        private static final String VALUE = "(Ljava/lang/String;)Ljava/lang/Object;";
        private static final String AGGREGATE = "(Ljava/lang/String;Ljava/lang/String;)Ljava/util/List;";

        private final AsmMethod valueMethod;
        private final AsmMethod regularValueMethod;
        private final AsmMethod aggregateMethod;
        private final AsmMethod aggregateForSelectMethod;

        public MethodsForEmit(TypeInfo type) {
            String owner = type.getBytecodeName();
            this.valueMethod = new AsmMethod(Opcodes.INVOKEVIRTUAL, owner, "getSObject", VALUE, false);
            this.regularValueMethod = new AsmMethod(Opcodes.INVOKEVIRTUAL, owner, "get", VALUE, false);
            this.aggregateMethod = new AsmMethod(Opcodes.INVOKEVIRTUAL, owner, "getSObjects", AGGREGATE, false);
            this.aggregateForSelectMethod = new AsmMethod(Opcodes.INVOKEVIRTUAL, owner, "getSObjectsForSelect",
                    AGGREGATE, false);
        }

        /**
         * Reads a related SObject.
         */
        public AsmMethod getValueMethod() {
            return valueMethod;
        }

        public AsmMethod getRegularValueMethod() {
            return regularValueMethod;
        }

        /**
         * Reads the child SObjects of a relationship.
         */
        public AsmMethod getAggregateMethod() {
            return aggregateMethod;
        }

        /**
         * Reads the child SObjects for the loop of a for-each statement over them.
         */
        public AsmMethod getAggregateForSelectMethod() {
            return aggregateForSelectMethod;
        }
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, SObjectTypeInfo> {
        private Set<DmlOperation> disallowedDml = ImmutableSet.of();
        private CustomSettingType customSettingType = CustomSettingType.NONE;

        public Builder setDisallowedDml(DmlOperation... operations) {
            this.disallowedDml = ImmutableSet.copyOf(operations);
            return this;
        }

        public Builder setCustomSettingType(CustomSettingType customSettingType) {
            this.customSettingType = customSettingType;
            return this;
        }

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
