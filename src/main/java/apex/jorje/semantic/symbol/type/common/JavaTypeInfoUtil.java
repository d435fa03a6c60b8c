/*
 * Translates between Java reflection types and the language's types and builds method tables for
 * Java classes. fromJavaType maps classes through createJava, which prefers the BUILT_INS table
 * and otherwise wraps the class in a JavaTypeInfo that is handed this utility. createMethods
 * reflects a class's public constructors and declared methods, skips non-public, synthetic and
 * ignore-annotated ones, and lets createMethod convert each. createMethod drops parameters
 * supplied by the runtime and drops any method whose return or parameter type has no mapping. All
 * class loading goes through lookupClass, which returns null on failure.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import com.google.common.collect.ImmutableMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Maps Java classes to language types and back. Runtime classes are found through lookupClass, so
 * the mapping works without them on the class path.
 */
public class JavaTypeInfoUtil {

    /**
     * Parameters of these types are supplied by the runtime, so callers in source do not pass them.
     */
    private static final List<String> RUNTIME_PARAMETERS = List.of(
            "apex.bytecodeinterpreter.ExceptionProvider$CallingFrameProvider",
            "apex.bytecodeinterpreter.ExecutionContext",
            "apex.ast.PositionProvider",
            "common.apex.runtime.ApexExecutionContext");

    /**
     * Methods carrying this annotation are not callable from source code.
     */
    private static final String IGNORE_ANNOTATION = "common.apex.runtime.ApexJavaBindingIgnore";

    /**
     * Both primitives and their wrappers map to one type, so int and Integer both become INTEGER,
     * and void and Void both become VOID.
     */
    private static final Map<Class<?>, TypeInfo> BUILT_INS = ImmutableMap.<Class<?>, TypeInfo>builder()
            .put(Object.class, TypeInfos.OBJECT)
            .put(String.class, TypeInfos.STRING)
            .put(Boolean.class, TypeInfos.BOOLEAN)
            .put(boolean.class, TypeInfos.BOOLEAN)
            .put(Integer.class, TypeInfos.INTEGER)
            .put(int.class, TypeInfos.INTEGER)
            .put(Long.class, TypeInfos.LONG)
            .put(long.class, TypeInfos.LONG)
            .put(Double.class, TypeInfos.DOUBLE)
            .put(double.class, TypeInfos.DOUBLE)
            .put(BigDecimal.class, TypeInfos.DECIMAL)
            .put(List.class, TypeInfos.LIST)
            .put(Set.class, TypeInfos.SET)
            .put(Map.class, TypeInfos.MAP)
            .put(void.class, TypeInfos.VOID)
            .put(Void.class, TypeInfos.VOID)
            .build();

    /**
     * Only changes how void is treated in fromJavaType.
     */
    public enum TypeUsage {
        AS_PARAMETER,
        AS_RETURN
    }

    /**
     * The class of this name, or null when there is none. The raw type lets a stub return any
     * class.
     */
    @SuppressWarnings("rawtypes")
    public Class lookupClass(String name) {
        // Class.forName also initializes the class; a failure there raises a LinkageError, which
        // is caught like a missing class.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public TypeInfo createJava(Class<?> javaClass) {
        TypeInfo builtIn = BUILT_INS.get(javaClass);
        // Classes outside the table are wrapped anew on each call, with this utility passed in for
        // later lookups.
        return builtIn != null ? builtIn : JavaTypeInfo.builder().setClass(javaClass).setUtil(this).build();
    }

    /**
     * The language type of a Java type, or null when it has none; void has one only as a return type.
     */
    public TypeInfo fromJavaType(Type type, TypeUsage usage) {
        if (type == void.class) {
            // Void is meaningless as a parameter, so null lets createMethod drop the method.
            return usage == TypeUsage.AS_RETURN ? TypeInfos.VOID : null;
        }
        if (type instanceof Class) {
            return createJava((Class<?>) type);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            TypeInfo raw = fromJavaType(parameterized.getRawType(), usage);
            List<TypeInfo> arguments = Stream.of(parameterized.getActualTypeArguments())
                    .map(argument -> fromJavaType(argument, TypeUsage.AS_PARAMETER))
                    .collect(Collectors.toList());
            // For example, List<String> gives the LIST generic reified with STRING. If the raw
            // type is not generic or any argument maps to null, the raw type alone is returned.
            return raw instanceof GenericTypeInfo && !arguments.contains(null)
                    ? GenericTypeInfoFactory.create(raw, arguments.toArray(new TypeInfo[0])) : raw;
        }
        // Type variables, wildcards and generic array types all end here and map to Object.
        return TypeInfos.OBJECT;
    }

    public Class<?> fromApexType(TypeInfo type) {
        TypeInfo base = type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type;
        // For example, List<String> strips to LIST, and "java/util/List" becomes "java.util.List".
        // A type whose class is absent yields null.
        return lookupClass(base.getBytecodeName().replace('/', '.'));
    }

    /**
     * The public methods and constructors of the class that source code can call.
     */
    public MethodTable createMethods(TypeInfo type, Class<?> javaClass) {
        // Resolved on each call; names that do not load are filtered out, so the set holds only
        // classes present.
        Set<Class<?>> runtimeParameters = RUNTIME_PARAMETERS.stream()
                .<Class<?>>map(this::lookupClass)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
        // May be null. isAnnotation is checked before asSubclass, so a non-annotation class of
        // that name does not cause a ClassCastException.
        Class<?> ignore = lookupClass(IGNORE_ANNOTATION);
        List<MethodInfo> methods = new ArrayList<>();
        List<Executable> executables = new ArrayList<>(List.of(javaClass.getConstructors()));
        // getDeclaredMethods includes non-public methods but not inherited ones, which is why the
        // public test below is still needed.
        executables.addAll(List.of(javaClass.getDeclaredMethods()));
        for (Executable executable : executables) {
            if (!Modifier.isPublic(executable.getModifiers()) || executable.isSynthetic()
                    || ignore != null && ignore.isAnnotation()
                    && executable.isAnnotationPresent(ignore.asSubclass(Annotation.class))) {
                continue;
            }
            MethodInfo method = createMethod(type, executable, runtimeParameters);
            if (method != null) {
                methods.add(method);
            }
        }
        return MethodTableFactory.create(methods);
    }

    private MethodInfo createMethod(TypeInfo type, Executable executable, Set<Class<?>> runtimeParameters) {
        // Static Java members become GLOBAL_STATIC, the rest GLOBAL.
        StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                .setDefiningType(type)
                .setGenerated(Generated.BUILT_IN)
                .setModifiers(Modifier.isStatic(executable.getModifiers())
                        ? ModifierGroups.GLOBAL_STATIC : ModifierGroups.GLOBAL);
        if (executable instanceof Constructor) {
            builder.setConstructor();
        } else {
            // Uses the generic return type so that, for example, a List<String> return keeps its
            // argument.
            TypeInfo returnType = fromJavaType(((Method) executable).getGenericReturnType(), TypeUsage.AS_RETURN);
            if (returnType == null) {
                return null;
            }
            builder.setName(executable.getName()).setReturnType(returnType);
        }
        Class<?>[] classes = executable.getParameterTypes();
        // The generic and erased parameter arrays can differ in length, such as for some
        // inner-class constructors. When they do, the erased class at the same index is used
        // instead.
        Type[] types = executable.getGenericParameterTypes();
        List<Parameter> parameters = new ArrayList<>();
        for (int i = 0; i < classes.length; i++) {
            // Skipped parameters still consume an index, so names keep the Java position: for
            // (ExecutionContext, String), the single parameter is named p1.
            if (runtimeParameters.contains(classes[i])) {
                continue;
            }
            TypeInfo parameterType = fromJavaType(types.length == classes.length ? types[i] : classes[i],
                    TypeUsage.AS_PARAMETER);
            if (parameterType == null) {
                // A single unmappable parameter drops the whole method instead of exposing it with
                // a parameter missing.
                return null;
            }
            parameters.add(Parameter.builder()
                    .setDefiningType(type)
                    .setName("p" + i)
                    .setType(parameterType)
                    .build());
        }
        return builder.setParameters(parameters).build();
    }
}
