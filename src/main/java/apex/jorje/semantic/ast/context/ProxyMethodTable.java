package apex.jorje.semantic.ast.context;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.base.Equivalence;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Table;

import java.util.List;

/**
 * The proxies of the type being emitted: static methods through which its code calls proxied
 * methods of other types. A proxy of an instance method or constructor takes the receiver first.
 */
public class ProxyMethodTable {

    public static final ModifierGroup MODIFIERS = ModifierGroup.builder()
            .addModifiers(ModifierTypeInfos.PRIVATE, ModifierTypeInfos.STATIC)
            .build()
            .resolve();
    private static final String PREFIX = "__sfdc__proxy_";
    private static final Identifier NO_NAME = Identifier._Identifier(Loc._SyntheticLoc(), null);

    private final Emitter emitter;
    private final Table<Equivalence.Wrapper<TypeInfo>, MethodInfo, MethodInfo> proxies = HashBasedTable.create();
    private boolean proxy;
    private int count;

    public ProxyMethodTable(Emitter emitter) {
        this.emitter = emitter;
    }

    /**
     * Whether proxied methods are called through proxies, as they are from anonymous code.
     */
    public void setProxy(boolean proxy) {
        this.proxy = proxy;
    }

    /**
     * The proxy for calling the method on the defining type, made on first use; null when the
     * method is called directly.
     */
    public MethodInfo get(Loc loc, TypeInfo accessingType, TypeInfo definingType, MethodInfo method) {
        if (!proxy || !method.getGenerated().isProxied) {
            return null;
        }
        Equivalence.Wrapper<TypeInfo> key = definingType.getEquivalenceWrapper();
        MethodInfo proxyMethod = proxies.get(key, method);
        if (proxyMethod == null) {
            proxyMethod = create(loc, accessingType, definingType, method);
            proxies.put(key, method, proxyMethod);
        }
        return proxyMethod;
    }

    /**
     * A new proxy in the emitter's type, named with the next number of this table.
     */
    public MethodInfo create(Loc loc, TypeInfo accessingType, TypeInfo definingType, MethodInfo method) {
        TypeInfo type = emitter.getType();
        List<Parameter> parameters = Lists.newArrayList();
        if (!isStatic(method)) {
            parameters.add(Parameter.builder().setDefiningType(type).setName(NO_NAME).setType(definingType).build());
        }
        parameters.addAll(removeNames(method.getParameters()));
        return StandardMethodInfo.builder()
                .setName(Identifier._Identifier(loc, PREFIX + count++))
                .setDefiningType(type)
                .setReturnType(method.getReturnType())
                .setModifiers(MODIFIERS)
                .setGenerated(Generated.ANONYMOUS)
                .setParameters(parameters)
                .build();
    }

    /**
     * The number of parameters of the method's proxy.
     */
    public int parameterSize(MethodInfo method) {
        return method.getParameters().size() + (isStatic(method) ? 0 : 1);
    }

    /**
     * Copies of the parameters without names, which proxies do not need.
     */
    public static List<Parameter> removeNames(List<Parameter> parameters) {
        List<Parameter> unnamed = Lists.newArrayListWithCapacity(parameters.size());
        for (Parameter parameter : parameters) {
            unnamed.add(Parameter.builder()
                    .setDefiningType(parameter.getDefiningType())
                    .setName(NO_NAME)
                    .setType(parameter.getType())
                    .setModifiers(parameter.getModifierInfo())
                    .build());
        }
        return unnamed;
    }

    private static boolean isStatic(MethodInfo method) {
        return method.getModifiers().has(ModifierTypeInfos.STATIC);
    }
}
