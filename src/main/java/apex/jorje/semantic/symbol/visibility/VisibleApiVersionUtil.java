package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.primitives.Ints;

/**
 * Checks @VisibleApiVersion(minApiVersion='n', maxApiVersion='n'), given in internal version
 * numbers, against the version of the referencing code.
 */
public final class VisibleApiVersionUtil {

    private VisibleApiVersionUtil() {
    }

    /**
     * Success, or the error for a member the referencing type's version may not see. Trusted
     * code, open system namespaces and the platform's own code see every version.
     */
    public static Result<Void> checkApiVisible(SymbolResolver symbols, TypeInfo referencing, String memberName,
            ModifierGroup modifiers, Member.Type kind) {
        ModifierOrAnnotation annotation = modifiers.get(AnnotationTypeInfos.VISIBLE_API_VERSION);
        AccessEvaluator evaluator = symbols.getAccessEvaluator();
        CodeUnitDetails details = referencing.getCodeUnitDetails();
        if (annotation == null || details.isTrusted() || evaluator.isAccessibleSystemNamespace(referencing.getNamespace())
                || evaluator.isSfdc() || evaluator.hasInternalSfdc()) {
            return Result.success();
        }
        int version = details.getVersion().getInternal();
        Integer min = number(annotation, "minApiVersion");
        if (min != null && version < min) {
            return Result.error(I18nSupport.getLabel("not.visible.min.version", kind, memberName, Version.toExternal(min)));
        }
        Integer max = number(annotation, "maxApiVersion");
        if (max != null && version > max) {
            return Result.error(I18nSupport.getLabel("not.visible.max.version", kind, memberName, Version.toExternal(max)));
        }
        return Result.success();
    }

    /**
     * The bound, or null when it is not given or not a number.
     */
    private static Integer number(ModifierOrAnnotation annotation, String key) {
        AnnotationParameter parameter = annotation.getParameter(key);
        return parameter == null ? null : Ints.tryParse(parameter.getValue().match(AnnotationParameter.GET_VALUE).trim());
    }
}
