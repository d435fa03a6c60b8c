package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.common.ConversionUtil;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

/**
 * The methods a type declares, looked up by name ignoring case.
 */
public class MethodTable {

    private final List<MethodInfo> methods;
    private final ImmutableListMultimap<String, MethodInfo> byName;

    MethodTable(List<? extends MethodInfo> methods) {
        this.methods = ImmutableList.copyOf(methods);
        this.byName = Multimaps.index(this.methods, method -> method.getName().toLowerCase(Locale.ROOT));
    }

    public List<MethodInfo> all() {
        return methods;
    }

    public List<MethodInfo> get(String name) {
        return byName.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * Gives each static and instance method of the same name that a call could not tell apart,
     * each parameter of one converting to the other's, the static one first.
     */
    public void forEachStaticClash(BiConsumer<MethodInfo, MethodInfo> action) {
        for (MethodInfo method : methods) {
            if (MethodLookupMode.STATIC.accepts(method)) {
                for (MethodInfo other : get(method.getName())) {
                    if (MethodLookupMode.INSTANCE.accepts(other) && converts(method, other)) {
                        action.accept(method, other);
                    }
                }
            }
        }
    }

    private static boolean converts(MethodInfo a, MethodInfo b) {
        return cost(b, a.getSignature(), false) >= 0 || cost(a, b.getSignature(), false) >= 0;
    }

    /**
     * The method of this name whose parameter types are equivalent to the signature's, or null.
     */
    public MethodInfo get(Signature signature) {
        for (MethodInfo method : get(signature.getName())) {
            if (cost(method, signature, true) == 0) {
                return method;
            }
        }
        return null;
    }

    /**
     * The method the signature's argument types bind to: the one of the lowest total conversion
     * cost, preferring methods of the mode's kind. Absent when none applies; an error when
     * several tie.
     */
    public Result<MethodInfo> getApproximate(Version version, Signature signature, MethodLookupMode mode) {
        List<MethodInfo> preferred = new ArrayList<>();
        List<MethodInfo> others = new ArrayList<>();
        for (MethodInfo method : get(signature.getName())) {
            (mode.accepts(method) ? preferred : others).add(method);
        }
        Result<MethodInfo> result = best(preferred, signature);
        return result.absent() ? best(others, signature) : result;
    }

    /**
     * On a tie, methods taking Java types yield to the others.
     */
    private static Result<MethodInfo> best(List<MethodInfo> candidates, Signature signature) {
        List<MethodInfo> best = new ArrayList<>();
        int bestCost = -1;
        for (MethodInfo method : candidates) {
            int cost = cost(method, signature, false);
            if (cost >= 0 && (bestCost < 0 || cost <= bestCost)) {
                if (cost < bestCost) {
                    best.clear();
                }
                best.add(method);
                bestCost = cost;
            }
        }
        if (best.isEmpty()) {
            return Result.none();
        } else if (best.size() > 1 && !best.stream().allMatch(MethodTable::takesJava)) {
            best.removeIf(MethodTable::takesJava);
        }
        return best.size() == 1 ? Result.of(best.get(0))
                : Result.error(I18nSupport.getLabel("ambiguous.method.signature", signature.toString()));
    }

    private static boolean takesJava(MethodInfo method) {
        return method.getParameterTypes().stream().anyMatch(JavaTypeInfo.class::isInstance);
    }

    /**
     * The total cost of passing the signature's types to the method, or -1 when they cannot be.
     */
    private static int cost(MethodInfo method, Signature signature, boolean exact) {
        List<TypeInfo> parameters = method.getParameterTypes();
        List<TypeInfo> arguments = signature.getParameterTypes();
        if (parameters.size() != arguments.size()) {
            return -1;
        }
        int total = 0;
        for (int i = 0; i < parameters.size(); i++) {
            int distance = exact ? (TypeInfoEquivalence.isEquivalent(arguments.get(i), parameters.get(i)) ? 0 : -1)
                    : ConversionUtil.distance(arguments.get(i), parameters.get(i));
            if (distance < 0) {
                return -1;
            }
            total += distance;
        }
        return total;
    }
}
