/*
 * Defines the test SObject types as static constants, then adds their fields in a static block,
 * with Account.Owner pointing to User. Most types come through create, which sets the name, a
 * schema/ bytecode name, the namespace and a custom setting kind. When an initializer is given,
 * create also adds a table with one static method made for that type. ALL lists every SObject
 * constant, but not CUSTOM_DATA_TYPE or ACCOUNT_LIST.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.variable.SObjectFieldInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo.CustomSettingType;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * The SObjects the test sources use, as the caller's symbol provider would give them: standard
 * ones in the Schema namespace, custom ones (__c) in the default one. The provider finds each by
 * its name and by Schema.name.
 */
public final class TestSObjectTypeInfos {

    /**
     * Shared by the standard objects and CustomDataType.
     */
    private static final Namespace SCHEMA = Namespaces.create("Schema");

    /**
     * The type of a field of a custom data type: not a scalar, and no source can name it.
     */
    private static final TypeInfo CUSTOM_DATA_TYPE = StandardTypeInfoImpl.builder()
            .setApexName("Schema.CustomDataType")
            .setBytecodeName("schema/CustomDataType")
            .setNamespace(SCHEMA)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();

    public static final TypeInfo ACCOUNT = create("Account", SCHEMA, null);
    /**
     * Built from ACCOUNT, so it must stay below it, since static fields initialize top to bottom.
     */
    public static final TypeInfo ACCOUNT_LIST = GenericTypeInfoFactory.createList(ACCOUNT);
    public static final TypeInfo CONTACT = create("Contact", SCHEMA, null);
    public static final TypeInfo OPPORTUNITY = create("Opportunity", SCHEMA, null);
    /**
     * Built directly rather than through create, so it can forbid upsert. It has no static
     * methods.
     */
    public static final TypeInfo USER = SObjectTypeInfo.builder().setApexName("User").setBytecodeName("schema/User")
            .setNamespace(SCHEMA).setDisallowedDml(DmlOperation.UPSERT).build();
    public static final TypeInfo BUSINESS_HOURS = create("BusinessHours", SCHEMA, null);
    /**
     * The row type of a query that groups or aggregates.
     */
    public static final TypeInfo AGGREGATE_RESULT = create("AggregateResult", SCHEMA, null);
    /**
     * Custom objects use the empty namespace. This one gets the field whose type is
     * CUSTOM_DATA_TYPE.
     */
    public static final TypeInfo CUSTOM_DATA_TYPE_OBJECT = create("SObjectWithCustomDataTypeField__c", Namespaces.EMPTY,
            null);

    /**
     * Both the list and the first hierarchy setting get getAll. NS_MAP_CUSTOM_SETTING instead gets
     * getInstance, returning its own type.
     */
    public static final TypeInfo LIST_CUSTOM_SETTING = create("List_Custom_Setting__c", Namespaces.EMPTY,
            TestSObjectTypeInfos::getAll, CustomSettingType.LIST);
    public static final TypeInfo MAP_CUSTOM_SETTING = create("Map_Custom_Setting__c", Namespaces.EMPTY,
            TestSObjectTypeInfos::getAll, CustomSettingType.HIERARCHY);
    public static final TypeInfo NS_MAP_CUSTOM_SETTING = create("NS_Map_Custom_Setting__c", Namespaces.EMPTY,
            type -> TestStandardTypeInfos.method(type, ModifierGroups.GLOBAL_STATIC, type, "getInstance"),
            CustomSettingType.HIERARCHY);

    public static final List<TypeInfo> ALL = ImmutableList.of(ACCOUNT, CONTACT, OPPORTUNITY, USER, BUSINESS_HOURS,
            AGGREGATE_RESULT, CUSTOM_DATA_TYPE_OBJECT, LIST_CUSTOM_SETTING, MAP_CUSTOM_SETTING, NS_MAP_CUSTOM_SETTING);

    static {
        // Fields are added only after every constant exists, because Owner's type USER is declared
        // after ACCOUNT. Account.Owner.Name is the chain the emit tests load.
        addField(ACCOUNT, "Name", TypeInfos.STRING);
        addField(ACCOUNT, "BillingCity", TypeInfos.STRING);
        addField(ACCOUNT, "Owner", USER);
        addField(USER, "Name", TypeInfos.STRING);
        addField(CUSTOM_DATA_TYPE_OBJECT, "CustomDataTypeField__c", CUSTOM_DATA_TYPE);
    }

    private TestSObjectTypeInfos() {
    }

    /**
     * An SObject with the static method, if any.
     */
    private static TypeInfo create(String name, Namespace namespace, Initializer<MethodInfo, TypeInfo> method) {
        return create(name, namespace, method, CustomSettingType.NONE);
    }

    private static TypeInfo create(String name, Namespace namespace, Initializer<MethodInfo, TypeInfo> method,
            CustomSettingType customSettingType) {
        SObjectTypeInfo.Builder builder = SObjectTypeInfo.builder()
                .setApexName(name)
                .setBytecodeName("schema/" + name)
                .setNamespace(namespace)
                .setCustomSettingType(customSettingType);
        if (method != null) {
            // The table holds just the one method, made by applying the initializer to the type.
            builder.setMethods(Initializers.memoize(type -> MethodTableFactory.create(method.get(type))));
        }
        return builder.build();
    }

    /**
     * The custom setting's records by name.
     */
    private static MethodInfo getAll(TypeInfo type) {
        // Example: for List_Custom_Setting__c, getAll is global static and returns Map<String,
        // List_Custom_Setting__c>.
        return TestStandardTypeInfos.method(type, ModifierGroups.GLOBAL_STATIC,
                GenericTypeInfoFactory.createMap(TypeInfos.STRING, type), "getAll");
    }

    private static void addField(TypeInfo type, String name, TypeInfo fieldType) {
        // The category is FOREIGN_KEY when the field's type is an SObject, as with Owner, and
        // REGULAR otherwise, as with Name. throwIfError makes a failed add throw during class
        // initialization.
        type.fields().add(SObjectFieldInfo.builder()
                .setName(name)
                .setBytecodeName(name)
                .setDefiningType(type)
                .setType(fieldType)
                .setCategory(fieldType instanceof SObjectTypeInfo ? SObjectFieldInfo.Category.FOREIGN_KEY
                        : SObjectFieldInfo.Category.REGULAR)
                .setModifiers(ModifierGroups.GLOBAL)
                .build()).throwIfError();
    }
}
