package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.List;
import java.util.Objects;

/**
 * Whether code of one type may name another type or use its members.
 */
public final class Visibility {

    private static final List<ModifierTypeInfo> BY_RANK = List.of(
            ModifierTypeInfos.GLOBAL, ModifierTypeInfos.PUBLIC, ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE);

    /**
     * Whether @SfdcOnly marks are checked as well as access modifiers.
     */
    public enum CheckType {
        NO_CHECK,
        SFDC_ONLY
    }

    private Visibility() {
    }

    /**
     * Whether the referencing type may name the target. A type is visible within the top-level
     * type that declares it; otherwise it must not be hidden or private, a @PermGuard must be
     * granted to the referencing namespace, and outside its namespace it must be global or its
     * namespace accessible. Enclosing types and, for a generic type, its declaration and
     * arguments must be visible too. With checkSfdcOnly, an @SfdcOnly type is visible only to
     * trusted code or with internal access.
     */
    public static boolean isTypeVisible(AccessEvaluator evaluator, TypeInfo referencing, TypeInfo target,
            boolean checkSfdcOnly) {
        return isTypeVisible(evaluator, referencing, target, checkSfdcOnly, true);
    }

    /**
     * Whether the referencing type may name the target as the qualifier of a static member: as
     * isTypeVisible, but a hidden or @SfdcOnly type may qualify; its members are checked instead.
     */
    public static boolean isQualifierVisible(AccessEvaluator evaluator, TypeInfo referencing, TypeInfo target) {
        return isTypeVisible(evaluator, referencing, target, false, false);
    }

    private static boolean isTypeVisible(AccessEvaluator evaluator, TypeInfo referencing, TypeInfo target,
            boolean checkSfdcOnly, boolean checkHidden) {
        if (target instanceof GenericTypeInfo && ((GenericTypeInfo) target).getUnreifiedType() != null) {
            GenericTypeInfo generic = (GenericTypeInfo) target;
            if (!isTypeVisible(evaluator, referencing, generic.getBaseType(), checkSfdcOnly, checkHidden)) {
                return false;
            }
            return generic.getTypeArguments().stream()
                    .allMatch(argument -> isTypeVisible(evaluator, referencing, argument, checkSfdcOnly, checkHidden));
        }
        if (target instanceof ArgumentTypeInfo || isSameTopLevel(referencing, target)) {
            return true;
        }
        ModifierGroup modifiers = target.getModifiers();
        if (checkHidden && modifiers.has(ModifierTypeInfos.HIDDEN)
                || modifiers.has(ModifierTypeInfos.PRIVATE) && !isTestVisible(referencing, modifiers)) {
            return false;
        }
        ModifierOrAnnotation permGuard = modifiers.get(AnnotationTypeInfos.PERM_GUARD);
        if (permGuard != null && !evaluator.hasPermGuard(referencing.getNamespace(), value(permGuard))) {
            return false;
        }
        if (checkSfdcOnly && modifiers.has(AnnotationTypeInfos.SFDC_ONLY) && !referencing.getCodeUnitDetails().isTrusted()
                && !evaluator.hasInternalSfdc()) {
            return false;
        }
        if (!isNamespaceVisible(evaluator, referencing, target, modifiers)) {
            return false;
        }
        return target.getEnclosingType() == null
                || isTypeVisible(evaluator, referencing, target.getEnclosingType(), checkSfdcOnly, checkHidden);
    }

    /**
     * Whether the referencing type may use the member, by its access modifier: global and public
     * members (and those of interfaces) anywhere, protected ones also in subclasses, others
     * within the top-level type only. With SFDC_ONLY, a member marked @SfdcOnly, or of a type
     * marked so unless it says @SfdcOnly(value='false'), needs sfdcAccess.
     */
    public static boolean isMemberVisible(TypeInfo referencing, Member member, boolean sfdcAccess,
            CheckType checkType) {
        if (checkType == CheckType.SFDC_ONLY && !sfdcAccess && isSfdcOnly(member)) {
            return false;
        }
        ModifierGroup modifiers = member.getModifiers();
        TypeInfo definingType = member.getDefiningType();
        if (modifiers.some(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.PUBLIC)
                || definingType.getUnitType() == UnitType.INTERFACE
                || isSameTopLevel(referencing, definingType)) {
            return true;
        }
        return modifiers.has(ModifierTypeInfos.PROTECTED) && isSubclass(referencing, definingType);
    }

    /**
     * As isMemberVisible, and a public member of a class in another namespace needs that namespace
     * accessible, as a public type does.
     */
    public static boolean isMemberVisible(AccessEvaluator evaluator, TypeInfo referencing, Member member,
            boolean sfdcAccess, CheckType checkType) {
        TypeInfo definingType = member.getDefiningType();
        return isMemberVisible(referencing, member, sfdcAccess, checkType)
                && (!member.getModifiers().has(ModifierTypeInfos.PUBLIC) || definingType.getUnitType() != UnitType.CLASS
                        || isNamespaceVisible(evaluator, referencing, definingType, member.getModifiers()));
    }

    /**
     * The highest access modifier in the group, ranking global, public, protected, private; null
     * when there is none.
     */
    public static ModifierTypeInfo getHighestVisibilityModifier(ModifierGroup modifiers) {
        for (ModifierTypeInfo modifier : BY_RANK) {
            if (modifiers.has(modifier)) {
                return modifier;
            }
        }
        return null;
    }

    /**
     * The rank of an access modifier: 0 for global, the most visible, up to 3 for private.
     */
    public static int rank(ModifierTypeInfo access) {
        return BY_RANK.indexOf(access);
    }

    /**
     * A method marked @PrivateApi, or of a type marked so, needs the private API permission.
     */
    public static boolean isMethodPrivateApiVisible(AccessEvaluator evaluator, ModifierGroup methodModifiers,
            ModifierGroup typeModifiers) {
        return !methodModifiers.has(AnnotationTypeInfos.PRIVATE_API) && !typeModifiers.has(AnnotationTypeInfos.PRIVATE_API)
                || evaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API);
    }

    /**
     * A method marked @AllowCertifiedApex, or of a type marked so, is visible to certified
     * applications only.
     */
    public static boolean isMethodAllowCertifiedApexVisible(AccessEvaluator evaluator,
            ModifierGroup methodModifiers, ModifierGroup typeModifiers) {
        return !methodModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX)
                && !typeModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX)
                || evaluator.isTrustedApplication();
    }

    private static boolean isNamespaceVisible(AccessEvaluator evaluator, TypeInfo referencing, TypeInfo target,
            ModifierGroup modifiers) {
        return Objects.equals(referencing.getNamespace(), target.getNamespace())
                || modifiers.has(ModifierTypeInfos.GLOBAL)
                || evaluator.isAccessibleOrTrustedNamespace(target.getNamespace());
    }

    /**
     * A @TestVisible type is visible to test code: code of a top-level type marked @IsTest.
     */
    private static boolean isTestVisible(TypeInfo referencing, ModifierGroup modifiers) {
        return modifiers.has(AnnotationTypeInfos.TEST_VISIBLE)
                && topLevel(referencing).getModifiers().has(AnnotationTypeInfos.IS_TEST);
    }

    private static boolean isSfdcOnly(Member member) {
        ModifierOrAnnotation own = member.getModifiers().get(AnnotationTypeInfos.SFDC_ONLY);
        if (own != null) {
            return !"false".equalsIgnoreCase(value(own));
        }
        return member.getDefiningType().getModifiers().has(AnnotationTypeInfos.SFDC_ONLY);
    }

    private static String value(ModifierOrAnnotation annotation) {
        AnnotationParameter parameter = annotation.getParameter("value");
        return parameter == null ? null : parameter.getValue().match(AnnotationParameter.GET_VALUE);
    }

    private static boolean isSameTopLevel(TypeInfo a, TypeInfo b) {
        return TypeInfoEquivalence.isEquivalent(topLevel(a), topLevel(b));
    }

    public static TypeInfo topLevel(TypeInfo type) {
        TypeInfo base = base(type);
        return base.getEnclosingType() == null ? base : topLevel(base.getEnclosingType());
    }

    private static TypeInfo base(TypeInfo type) {
        return type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type;
    }

    private static boolean isSubclass(TypeInfo type, TypeInfo superType) {
        for (TypeInfo t = type; t != null; t = t.getEnclosingType()) {
            for (TypeInfo s = t.parents().superType(); s != null; s = s.parents().superType()) {
                if (TypeInfoEquivalence.isEquivalent(base(s), base(superType))) {
                    return true;
                }
            }
        }
        return false;
    }
}
