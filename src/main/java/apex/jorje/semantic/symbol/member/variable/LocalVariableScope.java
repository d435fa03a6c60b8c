package apex.jorje.semantic.symbol.member.variable;

import java.util.Map;
import java.util.TreeMap;

/**
 * The locals declared in one block, by name ignoring case.
 */
public class LocalVariableScope {

    private final Map<String, LocalInfo> locals = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    void add(LocalInfo local) {
        locals.put(local.getName(), local);
    }

    LocalInfo get(String name) {
        return locals.get(name);
    }
}
