package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Map;
import java.util.TreeMap;

/**
 * The standard types of TestStandardTypeInfos and TestVfTypeInfos, the SObjects of
 * TestSObjectTypeInfos (also as Schema.name), the types a test adds, and the labels: System.Label
 * holds those of the default namespace, System.Label.ns those of namespace ns. The label types
 * are hidden: code reads their fields but cannot name them as types.
 */
public class TestSymbolProvider implements SymbolProvider {

    private static final String LABEL = "System.Label";

    private final Map<String, TypeInfo> types = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public TestSymbolProvider() {
        TestStandardTypeInfos.ALL.forEach(this::addAdditionalTypes);
        addAdditionalTypes(TestVfTypeInfos.APEX_PAGE, TestVfTypeInfos.INPUT_FIELD, TestVfTypeInfos.DATA_TABLE,
                TestVfTypeInfos.OUTPUT_TEXT, labelType(LABEL, null));
        for (TypeInfo type : TestSObjectTypeInfos.ALL) {
            addAdditionalTypes(type);
            types.put("Schema." + type.getApexName(), type);
        }
        types.put("Package.Version", TestStandardTypeInfos.VERSION);
    }

    public void addAdditionalTypes(TypeInfo... additionalTypes) {
        for (TypeInfo type : additionalTypes) {
            types.put(type.getApexName(), type);
        }
    }

    /**
     * A label of the namespace, "" for the default one.
     */
    public void addLabelField(String namespace, String name) {
        String typeName = namespace.isEmpty() ? LABEL : LABEL + "." + namespace;
        TypeInfo type = types.computeIfAbsent(typeName, key -> labelType(key, types.get(LABEL)));
        type.fields().add(StandardFieldInfo.builder()
                .setName(name)
                .setDefiningType(type)
                .setType(TypeInfos.STRING)
                .setModifiers(ModifierGroups.GLOBAL_STATIC)
                .build()).throwIfError();
    }

    @Override
    public TypeInfo find(TypeInfo referencingType, String fullName) {
        return types.get(fullName);
    }

    private static TypeInfo labelType(String apexName, TypeInfo enclosingType) {
        return StandardTypeInfoImpl.builder()
                .setApexName(apexName)
                .setBytecodeName(apexName.replace('.', '/'))
                .setNamespace(Namespaces.SYSTEM)
                .setEnclosingType(enclosingType)
                .setModifiers(ModifierGroups.GLOBAL_HIDDEN)
                .buildResolved();
    }
}
