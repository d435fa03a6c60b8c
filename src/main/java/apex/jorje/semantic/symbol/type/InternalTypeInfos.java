package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.member.variable.TriggerFieldInfo;
import apex.jorje.semantic.symbol.member.variable.TriggerPropertyInfo;

import java.util.List;

public final class InternalTypeInfos {

    /**
     * The type of the null literal.
     */
    public static final InternalTypeInfo NULL = InternalTypeInfo.builder()
            .setApexName("null")
            .setBytecodeName("java/lang/Object")
            .buildResolved();

    /**
     * The root of every compiled type; the defining type of locals.
     */
    public static final InternalTypeInfo APEX_OBJECT = InternalTypeInfo.builder()
            .setApexName("ApexObject")
            .setBytecodeName("apex/runtime/ApexObject")
            .buildResolved();

    /**
     * What List.iterator() and Set.iterator() return. No source can name it.
     */
    public static final GenericTypeInfo LIST_ITERATOR = GenericTypeInfo.builder()
            .setApexName("System.ListIterator")
            .setBytecodeName("java/util/Iterator")
            .setTypeArguments(ArgumentTypeInfos.T)
            .setMethods(Initializers.memoize(type -> BuiltInMethods.table(type, "T next()", "Boolean hasNext()")))
            .buildResolved();

    /**
     * Stands for the provider's System.Iterator; SymbolResolver.lookupTypeInfo gives that type.
     */
    public static final InternalTypeInfo SYSTEM_ITERATOR = placeholder("System.Iterator");

    /**
     * Stands for the provider's System.StatusCode.
     */
    public static final InternalTypeInfo SYSTEM_STATUS_CODE = placeholder("System.StatusCode");

    /**
     * Stands for the provider's AggregateResult, the row type of a query that groups or aggregates.
     */
    public static final InternalTypeInfo SOBJECT_AGGREGATE_RESULT = placeholder("AggregateResult");

    /**
     * The running trigger: its fields and getters hold the trigger variables, read as Trigger.name
     * from any code.
     */
    public static final InternalTypeInfo TRIGGER = InternalTypeInfo.builder()
            .setApexName("Trigger")
            .setBytecodeName("apex/runtime/Trigger")
            .setMethods(Initializers.memoize(type -> BuiltInMethods.table(type, "List<SObject> new()",
                    "List<SObject> old()", "Map<Id, SObject> newMap()", "Map<Id, SObject> oldMap()")))
            .setFields(Initializers.memoize(InternalTypeInfos::triggerVariables))
            .buildResolved();

    private InternalTypeInfos() {
    }

    /**
     * Boolean flags and the size as fields; the records as properties, one for each getter.
     */
    private static FieldTable triggerVariables(TypeInfo trigger) {
        FieldTable fields = new StandardFieldTable();
        for (String name : List.of("isInsert", "isUpdate", "isDelete", "isUndelete", "isBefore", "isAfter",
                "isExecuting", "size")) {
            fields.add(TriggerFieldInfo.builder().setName(name).setDefiningType(trigger)
                    .setType(name.equals("size") ? TypeInfos.INTEGER : TypeInfos.BOOLEAN)
                    .setModifiers(ModifierGroups.GLOBAL).build());
        }
        for (MethodInfo getter : trigger.methods().all()) {
            fields.add(TriggerPropertyInfo.builder().setName(getter.getName()).setDefiningType(trigger)
                    .setType(getter.getReturnType()).setModifiers(ModifierGroups.GLOBAL)
                    .setProperty(new Property(getter)).build());
        }
        return fields;
    }

    private static InternalTypeInfo placeholder(String apexName) {
        return InternalTypeInfo.builder().setApexName(apexName).buildResolved();
    }
}
