/*
 * Runs the method checks once ModifierRules has passed a method's written modifiers. check first
 * rejects an abstract method that has a body. It then tests keyword combinations against the
 * declaring type, and after that runs the groups global, web service, test, HTTP, invocable,
 * remote action and read-only, in that order. All of these share one RuleContext and are joined
 * with ||, so the first check that returns true ends the run. The helpers isHidden, isDeprecated
 * and isRestType judge return and parameter types, and first picks the first matching item of a
 * list.
 */
package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.semantic.ast.modifier.rule.RuleContext.def;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.DEPRECATED;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.FUTURE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_DELETE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_GET;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_PATCH;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_POST;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_PUT;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.INVOCABLE_METHOD;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.IS_TEST;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.READ_ONLY;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REMOTE_ACTION;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REST_RESOURCE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.TEST_SETUP;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.ABSTRACT;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.GLOBAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.OVERRIDE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PROTECTED;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TEST_METHOD;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WEB_SERVICE;

import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Predicate;

/**
 * The rule groups of methods, each reporting its first failure only.
 */
final class MethodRules {

    /**
     * The order matters: http() checks only the first verb in this order that a method carries.
     * ModifierRules also reuses this list in ALLOWED and ONE_PER_TYPE.
     */
    static final List<ModifierTypeInfo> HTTP = ImmutableList.of(HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_PATCH, HTTP_DELETE);
    private static final Version TEST_CLASS_REQUIRED = Version.V184;
    private static final Version REMOTE_ACTION_MIN = Version.V170;

    private MethodRules() {
    }

    static boolean check(RuleContext c) {
        Method method = (Method) c.node;
        // Reported straight through scope.error at the method's name, and returning true skips
        // every later check for this method.
        if (c.has(ABSTRACT) && method.hasBody()) {
            c.scope.error(method, method.getNameLoc(), "abstract.methods.cannot.have.body");
            return true;
        }
        MethodInfo info = method.getMethodInfo();
        // Code in an anonymous block may not use protected or virtual on a method, and it is
        // exempt from the global-class rule in global().
        boolean anonymous = c.type.getUnitType() == UnitType.ANONYMOUS;
        boolean isStatic = c.has(STATIC);
        boolean inner = ModifierRules.isInner(c.type);
        // Because || short-circuits, once a c.fail call returns true the checks after it are not
        // evaluated. The keyword checks therefore run before any annotation group.
        return c.fail(anonymous && c.has(PROTECTED), "modifier.illegal.defining.type", PROTECTED, c.type.getUnitType())
                || c.fail(anonymous && c.has(VIRTUAL), "modifier.illegal.defining.type", VIRTUAL, c.type.getUnitType())
                || c.fail(isStatic && c.has(OVERRIDE), "modifier.cannot.be", STATIC, c.element, OVERRIDE)
                || c.fail(isStatic && inner, "modifier.not.in.top.level.type", STATIC, c.element)
                || c.fail(c.has(TEST_METHOD) && inner, "modifier.not.in.top.level.type", TEST_METHOD, c.element)
                || global(c, info)
                || ModifierRules.webService(c)
                || test(c, info)
                || http(c, info)
                || invocable(c, info)
                || remoteAction(c)
                || readOnly(c, info);
    }

    /**
     * A global method needs a global class, and exposes its types: they must be global, and
     * deprecated with it.
     */
    private static boolean global(RuleContext c, MethodInfo info) {
        UnitType unit = c.type.getUnitType();
        if (!c.has(GLOBAL)) {
            return false;
        } else if (unit != UnitType.ANONYMOUS && unit != UnitType.TRIGGER && !c.typeHas(GLOBAL)) {
            return c.fail(true, "modifier.requires", def(GLOBAL), c.element, GLOBAL);
        }
        // Computed before the chain, because c.fail receives the type itself as a message
        // argument; null means every parameter passed.
        TypeInfo hidden = first(info.getParameterTypes(), MethodRules::isHidden);
        // Skipped when the method is itself @Deprecated, which permits deprecated parameter types.
        // The same condition guards the return-type check below.
        TypeInfo deprecated = c.has(DEPRECATED) ? null : first(info.getParameterTypes(), MethodRules::isDeprecated);
        return c.fail(isHidden(info.getReturnType()), "method.does.not.support.return.type", GLOBAL, info.getReturnType())
                || c.fail(hidden != null, "method.does.not.support.parameter.type", GLOBAL, hidden)
                || c.fail(!c.has(DEPRECATED) && isDeprecated(info.getReturnType()),
                        "global.deprecate.if.return.deprecated", info.getReturnType())
                || c.fail(deprecated != null, "global.deprecate.if.parameter.deprecated", deprecated);
    }

    private static boolean test(RuleContext c, MethodInfo info) {
        // Either the testMethod keyword or the @IsTest annotation makes a test method, and neither
        // may take parameters.
        boolean testMethod = c.has(TEST_METHOD) || c.has(IS_TEST);
        // The @TestSetup group is entered only when that annotation is present, and it stops at
        // its first failure, for example a non-static setup method.
        return c.fail(testMethod && !info.getParameters().isEmpty(), "test.method.cannot.have.params")
                || c.fail(c.has(TEST_METHOD) && c.scope.getVersion().isGreaterThanOrEqual(TEST_CLASS_REQUIRED)
                        && !c.typeHas(IS_TEST), "modifier.requires", def(TEST_METHOD), c.element, IS_TEST)
                || c.has(TEST_SETUP) && (c.fail(!c.has(STATIC), "modifier.requires", TEST_SETUP, c.element, STATIC)
                        || c.fail(!c.typeHas(IS_TEST), "modifier.requires", def(TEST_SETUP), c.element, IS_TEST)
                        || c.fail(info.getReturnType() != TypeInfos.VOID, "test.setup.must.return.void")
                        || c.fail(!info.getParameters().isEmpty(), "test.setup.cannot.have.params")
                        || c.fail(RuleContext.seesAllData(RuleContext.modifiersOf(c.type)),
                                "test.setup.cannot.have.defining.type.see.all.data"));
    }

    private static boolean http(RuleContext c, MethodInfo info) {
        // Null when the method has no HTTP annotation; with two, such as @HttpGet and @HttpPost,
        // only @HttpGet is checked here.
        ModifierTypeInfo http = first(HTTP, c::has);
        if (http == null) {
            return false;
        }
        // The first parameter type that cannot be sent over REST, or null if all can.
        TypeInfo parameter = first(info.getParameterTypes(), type -> !isRestType(c, type));
        // For example, a global static @HttpGet method in an @RestResource class that takes a
        // parameter fails at the GET/DELETE check; that argument is only evaluated once the
        // earlier checks have passed.
        return c.fail(!c.typeHas(REST_RESOURCE), "modifier.requires", def(http), c.element, REST_RESOURCE)
                || c.fail(!c.has(STATIC), "modifier.requires", http, c.element, STATIC)
                || c.fail(!c.has(GLOBAL), "modifier.requires", http, c.element, GLOBAL)
                || c.fail(c.has(TEST_METHOD), "modifier.cannot.be", http, c.element, TEST_METHOD)
                || c.fail(c.has(FUTURE), "modifier.cannot.be", http, c.element, FUTURE)
                || c.fail((http == HTTP_GET || http == HTTP_DELETE) && !info.getParameters().isEmpty(),
                        "invalid.method.with.parameters", http)
                || c.fail(!isRestType(c, info.getReturnType()), "method.does.not.support.return.type", http,
                        info.getReturnType())
                || c.fail(parameter != null, "method.does.not.support.parameter.type", http, parameter);
    }

    /**
     * The element types of the one List parameter are checked once every type is resolved.
     */
    private static boolean invocable(RuleContext c, MethodInfo info) {
        List<TypeInfo> parameters = info.getParameterTypes();
        // With one parameter whose type is still unresolved, the List test is left to
        // ModifierRules.checkResolved. The message argument guards get(0) because arguments are
        // evaluated before c.fail is called, even when the parameter list is empty.
        return c.has(INVOCABLE_METHOD)
                && (c.fail(c.type.getUnitType() == UnitType.TRIGGER, "invocable.method.class.only")
                || c.fail(c.has(IS_TEST) || c.has(TEST_METHOD), "invocable.method.only")
                || c.fail(!c.modifiers.some(GLOBAL, PUBLIC), "modifier.requires.at.least", INVOCABLE_METHOD, c.element,
                        GLOBAL + ", " + PUBLIC)
                || c.fail(!c.has(STATIC), "modifier.requires", INVOCABLE_METHOD, c.element, STATIC)
                || c.fail(parameters.size() > 1, "invocable.method.single.param")
                || c.fail(parameters.size() == 1 && parameters.get(0).getUnitType() != UnitType.UNRESOLVED
                        && !CollectionTypeInfoUtil.isList(parameters.get(0)),
                        "invocable.method.accepts.list.types", parameters.isEmpty() ? null : parameters.get(0)));
    }

    private static boolean remoteAction(RuleContext c) {
        // The permission check comes first, so without the permission no version or access error
        // is reported.
        return c.has(REMOTE_ACTION)
                && (c.fail(!c.scope.getAccessEvaluator().hasRemoteActionPerm(), "annotation.not.supported", REMOTE_ACTION)
                || c.fail(c.scope.getVersion().isLessThan(REMOTE_ACTION_MIN), "modifier.min.version", REMOTE_ACTION,
                        c.element, Double.valueOf(REMOTE_ACTION_MIN.toExternal()))
                || c.fail(!c.modifiers.some(GLOBAL, PUBLIC), "modifier.requires.at.least", REMOTE_ACTION, c.element,
                        GLOBAL + ", " + PUBLIC)
                || c.fail(!c.has(STATIC), "modifier.requires", REMOTE_ACTION, c.element, STATIC)
                || c.fail(!c.has(GLOBAL) && c.scope.getAccessEvaluator().isGlobalComponent(c.type.getApexName()),
                        "invalid.public.remote.action"));
    }

    /**
     * A static method reads only when called as a web service or remote action; an instance
     * method only as the execute(SchedulableContext) of a Schedulable class.
     */
    private static boolean readOnly(RuleContext c, MethodInfo info) {
        // A method without @ReadOnly passes this group untouched.
        if (!c.has(READ_ONLY)) {
            return false;
        } else if (c.has(STATIC)) {
            // A static method needs webService or @RemoteAction; the Schedulable form below is not
            // considered for it.
            return c.fail(!c.modifiers.some(WEB_SERVICE, REMOTE_ACTION), "modifier.requires.at.least", READ_ONLY,
                    c.element, WEB_SERVICE + ", " + REMOTE_ACTION);
        }
        List<TypeInfo> parameters = info.getParameterTypes();
        // The size test short-circuits before get(0), so a method without parameters cannot throw
        // here. The name, parameter type and interface are all compared ignoring case, and the
        // interfaces come from allInterfaces() of the declaring type.
        return c.fail(!info.getName().equalsIgnoreCase("execute") || parameters.size() != 1
                || !parameters.get(0).getApexName().equalsIgnoreCase("System.SchedulableContext")
                || c.type.parents().allInterfaces().stream()
                        .noneMatch(face -> face.getApexName().equalsIgnoreCase("System.Schedulable")),
                "invalid.read.only");
    }

    /**
     * A type declared in source that code outside its namespace may not see.
     */
    private static boolean isHidden(TypeInfo type) {
        // A type with no source details never counts as hidden, whatever its modifiers.
        return type.getCodeUnitDetails().getSource() != null && !RuleContext.modifiersOf(type).has(GLOBAL);
    }

    private static boolean isDeprecated(TypeInfo type) {
        // Reads the target type's own modifiers through RuleContext.modifiersOf.
        return RuleContext.modifiersOf(type).has(DEPRECATED);
    }

    /**
     * Sets cannot be sent or received, nor maps with keys other than String, nor types of reserved
     * namespaces.
     */
    private static boolean isRestType(RuleContext c, TypeInfo type) {
        // Only generic types with an unreified type are unpacked; any other type is judged by its
        // namespace alone.
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            TypeInfo base = ((GenericTypeInfo) type).getBaseType();
            List<TypeInfo> arguments = ((GenericTypeInfo) type).getTypeArguments();
            // && binds tighter than ||, so every Set fails, and a Map fails unless its first type
            // argument is String. For example, Set<String> and Map<Id, Account> fail, while
            // Map<String, X> goes on to the recursion below.
            if (base == TypeInfos.SET || base == TypeInfos.MAP && arguments.get(0) != TypeInfos.STRING) {
                return false;
            } else if (base == TypeInfos.LIST || base == TypeInfos.MAP) {
                // Recurses on the element type that CollectionTypeInfoUtil gives, so nested
                // collections such as List<List<X>> are checked level by level.
                return isRestType(c, CollectionTypeInfoUtil.getElementType(type));
            }
        }
        // A type passes only if its namespace is not reserved according to the access evaluator.
        return !c.scope.getAccessEvaluator().isReservedNamespace(type.getNamespace());
    }

    static <T> T first(List<T> items, Predicate<? super T> test) {
        // Returns null when nothing matches, and on an empty list.
        return items.stream().filter(test).findFirst().orElse(null);
    }
}
