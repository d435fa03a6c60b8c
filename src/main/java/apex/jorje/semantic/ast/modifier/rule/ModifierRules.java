/*
 * Checks modifiers and annotations against allow-lists for each element and against rule groups;
 * the method groups live in MethodRules. The sets at the top build the allow-lists by union:
 * ACCESS, INTERNAL and a few annotations form DECLARATION, which TYPE and the member sets extend.
 * check builds one RuleContext per declaration and passes it through checkWritten, then
 * checkAnnotationProperties, then the element's group. checkResolved and checkApiVersion work
 * directly on a ValidationScope and run without a RuleContext.
 */
package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.semantic.ast.modifier.rule.RuleContext.def;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.ALLOW_CERTIFIED_APEX;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.API_VERSION;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.BATCHABLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.DEPRECATED;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.FUTURE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HIDDEN_FROM_DOC;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.INVOCABLE_METHOD;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.INVOCABLE_VARIABLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.IS_TEST;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.PERM_GUARD;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.PRIVATE_API;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.READ_ONLY;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REMOTE_ACTION;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REST_RESOURCE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.SFDC_ONLY;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.TEST_SETUP;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.TEST_VISIBLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.USE_CONNECT_DESERIALIZER;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.USE_CONNECT_SERIALIZER;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.VISIBLE_API_VERSION;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.ABSTRACT;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.FINAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.GLOBAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.OVERRIDE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PRIVATE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PROTECTED;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TEST_METHOD;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TRANSIENT;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WEB_SERVICE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WITHOUT_SHARING;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WITH_SHARING;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.StandardPropertyInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.visibility.VisibleApiVersionUtil;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The checks of modifiers and annotations. check runs on each declaration as its type's members
 * are resolved (a local as its statement is validated); checkResolved runs on each type once every
 * type's members are known. Each declaration first has its written modifiers checked (unknown,
 * duplicate, internal, not allowed on the element, more than one access modifier), all reported;
 * only if they pass do the rule groups of the element run, reporting their first failure.
 */
public final class ModifierRules {

    /**
     * Looked up ignoring case through getParameter, so seealldata is found too; it also serves as
     * a message argument.
     */
    static final String SEE_ALL_DATA = "seeAllData";
    private static final Version SEE_ALL_DATA_MIN = Version.V174;
    private static final Version REST_RESOURCE_MIN = Version.V172;

    /**
     * A declaration may carry at most one of these; public private gives
     * declarations.single.scope.
     */
    private static final Set<ModifierTypeInfo> ACCESS = ImmutableSet.of(GLOBAL, PUBLIC, PROTECTED, PRIVATE);
    /**
     * Annotations only trusted code may write.
     */
    private static final Set<ModifierTypeInfo> INTERNAL = ImmutableSet.of(USE_CONNECT_SERIALIZER,
            USE_CONNECT_DESERIALIZER, VISIBLE_API_VERSION, BATCHABLE, SFDC_ONLY, PERM_GUARD, API_VERSION,
            HIDDEN_FROM_DOC);
    /**
     * Every element except PARAMETER and LOCAL allows this base set.
     */
    private static final Set<ModifierTypeInfo> DECLARATION = union(ACCESS, INTERNAL,
            ImmutableSet.of(DEPRECATED, TEST_VISIBLE, PRIVATE_API, ALLOW_CERTIFIED_APEX));
    private static final Set<ModifierTypeInfo> TYPE = union(DECLARATION,
            ImmutableSet.of(ABSTRACT, VIRTUAL, WITH_SHARING, WITHOUT_SHARING, IS_TEST, REST_RESOURCE));
    /**
     * All nine Element values have an entry, so ALLOWED.get in checkWritten never returns null.
     */
    private static final Map<Element, Set<ModifierTypeInfo>> ALLOWED = ImmutableMap.<Element, Set<ModifierTypeInfo>>builder()
            .put(Element.CLASS, TYPE)
            .put(Element.INTERFACE, TYPE)
            .put(Element.ENUM, TYPE)
            .put(Element.METHOD, union(DECLARATION, ImmutableSet.of(STATIC, ABSTRACT, VIRTUAL, OVERRIDE, TEST_METHOD,
                    WEB_SERVICE, FUTURE, INVOCABLE_METHOD, IS_TEST, TEST_SETUP, READ_ONLY, REMOTE_ACTION),
                    ImmutableSet.copyOf(MethodRules.HTTP)))
            .put(Element.CONSTRUCTOR, DECLARATION)
            .put(Element.FIELD, union(DECLARATION, ImmutableSet.of(STATIC, FINAL, TRANSIENT, WEB_SERVICE,
                    INVOCABLE_VARIABLE)))
            .put(Element.PROPERTY, union(DECLARATION, ImmutableSet.of(STATIC, FINAL, TRANSIENT, ABSTRACT, VIRTUAL,
                    OVERRIDE)))
            .put(Element.PARAMETER, ImmutableSet.of(FINAL))
            .put(Element.LOCAL, ImmutableSet.of(FINAL, TRANSIENT))
            .build();
    /**
     * The order of this list is the order in which checkResolved reports repeated annotations.
     */
    private static final List<ModifierTypeInfo> ONE_PER_TYPE = ImmutableList.<ModifierTypeInfo>builder()
            .addAll(MethodRules.HTTP).add(INVOCABLE_METHOD).build();

    private ModifierRules() {
    }

    /**
     * The node is the declaration: a Compilation for CLASS, INTERFACE and ENUM, a Method for METHOD
     * and CONSTRUCTOR, a FieldDeclarations, Property, Parameter or VariableDeclarationStatements.
     */
    public static void check(ValidationScope scope, AstNode node, Element element, ModifierGroup modifiers) {
        RuleContext c = new RuleContext(scope, node, element, modifiers);
        // If a written modifier fails, annotation properties are not checked; if either fails, no
        // rule group runs.
        if (checkWritten(c) || checkAnnotationProperties(c)) {
            return;
        }
        // CONSTRUCTOR, PROPERTY, PARAMETER and LOCAL have no rule group beyond the written checks.
        switch (element) {
            case CLASS, INTERFACE, ENUM -> checkType(c);
            case METHOD -> MethodRules.check(c);
            case FIELD -> checkField(c);
            default -> {
            }
        }
    }

    /**
     * Per class: at most one method of each HTTP verb and one invocable method; no setup method
     * when a test method sees all data; an invocable method's List elements must have
     * @InvocableVariable fields when declared in source.
     */
    public static void checkResolved(ValidationScope scope, Compilation declaration) {
        // Only methods that are still valid take part, so a method already marked invalid neither
        // counts toward the limits nor gets reported.
        List<Method> methods = declaration.getMembers().stream().filter(Method.class::isInstance)
                .map(Method.class::cast).filter(AstNode::isValid).collect(Collectors.toList());
        for (ModifierTypeInfo annotation : ONE_PER_TYPE) {
            List<Method> annotated = methods.stream()
                    .filter(method -> method.getMethodInfo().getModifiers().has(annotation)).collect(Collectors.toList());
            if (annotated.size() > 1) {
                // Only the second annotated method gets the error, once per annotation: with three
                // @HttpGet methods, only the second is flagged.
                scope.error(annotated.get(1), "invalid.multiple.methods.with.modifier", annotation);
            }
        }
        // One method that sees all data is enough to flag every @TestSetup method of the class.
        boolean seeAllData = methods.stream().anyMatch(method -> RuleContext.seesAllData(method.getMethodInfo().getModifiers()));
        for (Method method : methods) {
            MethodInfo info = method.getMethodInfo();
            if (!method.isValid()) {
                continue;
            } else if (seeAllData && info.getModifiers().has(TEST_SETUP)) {
                scope.error(method, "test.setup.cannot.have.see.all.data");
            } else if (info.getModifiers().has(INVOCABLE_METHOD) && info.getParameterTypes().size() == 1
                    && !isInvocableParameter(info.getParameterTypes().get(0))) {
                // Reached only when the method is not a flagged @TestSetup, because the branches
                // are else-if.
                scope.error(method, "method.does.not.support.parameter.type", INVOCABLE_METHOD,
                        info.getParameterTypes().get(0));
            }
        }
    }

    /**
     * Reports a use of a member that @VisibleApiVersion hides from the version of the using code.
     */
    public static boolean checkApiVersion(ValidationScope scope, AstNode node, Member member) {
        // A MethodInfo counts as a method, a StandardPropertyInfo as a property, and any other
        // member as a field.
        Member.Type kind = member instanceof MethodInfo ? Member.Type.METHOD
                : member instanceof StandardPropertyInfo ? Member.Type.PROPERTY : Member.Type.FIELD;
        Result<Void> result = VisibleApiVersionUtil.checkApiVisible(scope.getSymbols(), scope.getDefiningType(),
                member.getName(), member.getModifiers(), kind);
        // The node is marked invalid with the error from VisibleApiVersionUtil; the return value
        // is true when the member is visible.
        if (result.hasError()) {
            scope.getErrors().markInvalid(node, result.getError());
        }
        return !result.hasError();
    }

    /**
     * Unknown annotations, duplicates, internal annotations in untrusted code, modifiers the element
     * does not allow and a second access modifier: all reported, true if any.
     */
    private static boolean checkWritten(RuleContext c) {
        // The checks below each report their own error instead of stopping at the first, so one
        // pass lists every problem.
        boolean failed = false;
        List<ModifierTypeInfo> types = new ArrayList<>();
        for (ModifierOrAnnotation modifier : c.modifiers.all()) {
            ModifierTypeInfo type = modifier.getType();
            // An unknown annotation is reported and left out of types, so it skips the checks
            // below. A repeat is reported once per extra copy: static static adds STATIC to types
            // only once.
            if (type == null || types.contains(type)) {
                c.fail(true, type == null ? "invalid.unresolved.annotation" : "duplicate.modifier", modifier);
                failed = true;
            } else {
                types.add(type);
            }
        }
        // Whether the declaring type is trusted decides whether INTERNAL annotations are allowed.
        boolean trusted = c.type.getCodeUnitDetails().isTrusted();
        for (ModifierTypeInfo type : types) {
            // At most one error per type, because of ||. FINAL on a method, which ALLOWED does not
            // list either, gets modifier.is.by.default rather than modifier.is.not.allowed.
            failed |= c.fail(!trusted && INTERNAL.contains(type), "modifier.is.internal", type)
                    || c.fail(type == FINAL && c.element == Element.METHOD, "modifier.is.by.default", c.element, type)
                    || c.fail(!ALLOWED.get(c.element).contains(type), "modifier.is.not.allowed", type, c.element);
        }
        // The access count runs only when nothing above failed. It counts distinct access types,
        // so public public gives a duplicate error here and not a single-scope error.
        return failed || c.fail(types.stream().filter(ACCESS::contains).count() > 1, "declarations.single.scope");
    }

    /**
     * Annotation properties: seeAllData by version, an API version by value. True if one failed.
     */
    private static boolean checkAnnotationProperties(RuleContext c) {
        ModifierOrAnnotation isTest = c.modifiers.get(IS_TEST);
        ModifierOrAnnotation apiVersion = c.modifiers.get(API_VERSION);
        // The key value is looked up ignoring case; without @ApiVersion or without that key, both
        // later checks are skipped.
        AnnotationParameter value = apiVersion == null ? null : apiVersion.getParameter("value");
        // Ints.tryParse gives null for text that is not a number or does not fit in an int. For
        // example, value=' 52 ' is trimmed to 52, while value='abc' or value=true gives null and
        // an invalid-value error.
        Integer number = value == null ? null : Ints.tryParse(value.getValue().match(AnnotationParameter.GET_VALUE).trim());
        // The seeAllData check applies only when @IsTest carries that key and the compiled version
        // is older than SEE_ALL_DATA_MIN; the key's value itself is not read here.
        return c.fail(isTest != null && isTest.getParameter(SEE_ALL_DATA) != null
                && c.scope.getVersion().isLessThan(SEE_ALL_DATA_MIN), "annotation.property.min.version", SEE_ALL_DATA,
                IS_TEST, SEE_ALL_DATA_MIN.toExternal())
                || c.fail(value != null && number == null, "annotation.property.invalid.value", "value", "Integer")
                || c.fail(number != null && Version.fromInternal(number) == null,
                        "annotation.property.invalid.api.version", "value", API_VERSION, number);
    }

    private static boolean checkType(RuleContext c) {
        // && binds tighter than ||, so the @RestResource checks run when the class has no @IsTest
        // or passes the @IsTest checks, and they are skipped after an @IsTest failure.
        return c.has(IS_TEST) && (c.fail(c.type.getEnclosingType() != null, "modifier.not.on.top.level.type", IS_TEST)
                || c.fail(c.has(VIRTUAL), "modifier.cannot.be", IS_TEST, c.element, VIRTUAL)
                || c.fail(isException(c.type), "test.class.must.not.be.exception"))
                || c.has(REST_RESOURCE) && (c.fail(c.scope.getVersion().isLessThan(REST_RESOURCE_MIN),
                        "modifier.min.version", REST_RESOURCE, c.element, REST_RESOURCE_MIN.toExternal())
                || c.fail(!c.has(GLOBAL), "modifier.requires", REST_RESOURCE, c.element, GLOBAL));
    }

    private static boolean checkField(RuleContext c) {
        // A web service failure skips the @InvocableVariable checks. The private check applies to
        // the declaring type, while the other three apply to the field.
        return webService(c) || c.has(INVOCABLE_VARIABLE)
                && (c.fail(c.typeHas(PRIVATE), "modifier.cannot.be", def(INVOCABLE_VARIABLE), c.element, PRIVATE)
                || c.fail(!c.modifiers.some(GLOBAL, PUBLIC), "modifier.requires.at.least", INVOCABLE_VARIABLE,
                        c.element, GLOBAL + ", " + PUBLIC)
                || c.fail(c.has(STATIC), "modifier.cannot.be", INVOCABLE_VARIABLE, c.element, STATIC)
                || c.fail(c.has(FINAL), "modifier.cannot.be", INVOCABLE_VARIABLE, c.element, FINAL));
    }

    /**
     * Web service fields and methods: in a global class that is not deprecated, not deprecated
     * themselves, methods static.
     */
    static boolean webService(RuleContext c) {
        // The last check nests the modifier.cannot.be label inside the defining-type message, so
        // the error reads as a rule about the deprecated class.
        return c.has(WEB_SERVICE)
                && (c.fail(!c.typeHas(GLOBAL), "modifier.requires", def(WEB_SERVICE), c.element, GLOBAL)
                || c.fail(c.element == Element.METHOD && !c.has(STATIC), "modifier.requires", WEB_SERVICE, c.element,
                        STATIC)
                || c.fail(c.has(DEPRECATED), "modifier.cannot.be", WEB_SERVICE, c.element, DEPRECATED)
                || c.fail(c.typeHas(DEPRECATED), "modifier.illegal.defining.type.for",
                        I18nSupport.getLabel("modifier.cannot.be", WEB_SERVICE, c.element, DEPRECATED)));
    }

    /**
     * A List whose element, if declared in source, has an @InvocableVariable field.
     */
    private static boolean isInvocableParameter(TypeInfo type) {
        // Anything other than a List passes here; invocable() has already required a List for
        // resolved types.
        if (!CollectionTypeInfoUtil.isList(type)) {
            return true;
        }
        TypeInfo element = CollectionTypeInfoUtil.getElementType(type);
        // Element types without source, and those that are not classes, pass. A class from source
        // needs at least one field marked @InvocableVariable.
        return element.getCodeUnitDetails().getSource() == null || element.getUnitType() != UnitType.CLASS
                || element.fields().all().stream().anyMatch(field -> field.getModifiers().has(INVOCABLE_VARIABLE));
    }

    /**
     * A type inside another; types of an anonymous block count as top-level.
     */
    static boolean isInner(TypeInfo type) {
        // True only for a type with an enclosing type that is not in anonymous code.
        return type.getEnclosingType() != null && !TypeInfoUtil.isInAnonymousCode(type);
    }

    /**
     * A class below Exception.
     */
    public static boolean isException(TypeInfo type) {
        // The walk starts at the direct supertype, so Exception itself returns false, while class
        // E extends Exception returns true at the first step; it ends when superType() gives null.
        for (TypeInfo t = type.parents().superType(); t != null; t = t.parents().superType()) {
            if (TypeInfoEquivalence.isEquivalent(t, TypeInfos.EXCEPTION)) {
                return true;
            }
        }
        return false;
    }

    @SafeVarargs
    private static Set<ModifierTypeInfo> union(Set<ModifierTypeInfo>... sets) {
        // The builder drops repeats and keeps the order of first insertion.
        ImmutableSet.Builder<ModifierTypeInfo> union = ImmutableSet.builder();
        for (Set<ModifierTypeInfo> set : sets) {
            union.addAll(set);
        }
        return union.build();
    }
}
