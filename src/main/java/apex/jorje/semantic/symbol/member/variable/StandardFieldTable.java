/*
 * Keeps fields in two case-insensitive maps, one for static and one for instance fields, plus a
 * list of every accepted field in insertion order; resolve does no work and returns the same
 * table.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StandardFieldTable implements FieldTable {

    private final Map<String, FieldInfo> instanceFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, FieldInfo> staticFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<FieldInfo> all = new ArrayList<>();

    @Override
    public Result<Void> add(FieldInfo field) {
        // The static modifier picks the map, so a static and an instance field of one name both
        // fit.
        Map<String, FieldInfo> fields = field.getModifiers().has(ModifierTypeInfos.STATIC) ? staticFields : instanceFields;
        // putIfAbsent keeps the first field: adding instance "Count" after instance "count"
        // returns the duplicate error and leaves both map and list unchanged.
        if (fields.putIfAbsent(field.getName(), field) != null) {
            return Result.error(I18nSupport.getLabel("duplicate.field", field.getName()));
        }
        all.add(field);
        return Result.success();
    }

    @Override
    public FieldTable resolve() {
        return this;
    }

    @Override
    public FieldInfo getInstance(String name) {
        return instanceFields.get(name);
    }

    @Override
    public FieldInfo getStatic(String name) {
        return staticFields.get(name);
    }

    @Override
    public List<FieldInfo> all() {
        // Returns a copy, so callers cannot change the list kept here.
        return ImmutableList.copyOf(all);
    }
}
