package apex.jorje.semantic.ast.modifier.rule;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.I18nSupport;

/**
 * One declaration under check: its modifiers, its element and the type declaring it. A rule
 * group is a chain of fail(...) calls that stops at the first one reported.
 */
final class RuleContext {

    final ValidationScope scope;
    final AstNode node;
    final Element element;
    final ModifierGroup modifiers;
    final TypeInfo type;

    RuleContext(ValidationScope scope, AstNode node, Element element, ModifierGroup modifiers) {
        this.scope = scope;
        this.node = node;
        this.element = element;
        this.modifiers = modifiers;
        this.type = scope.getDefiningType();
    }

    boolean has(ModifierTypeInfo modifier) {
        return modifiers.has(modifier);
    }

    boolean typeHas(ModifierTypeInfo modifier) {
        return modifiersOf(type).has(modifier);
    }

    /**
     * Reports the label when failed; returns failed.
     */
    boolean fail(boolean failed, String label, Object... arguments) {
        if (failed) {
            scope.error(node, label, arguments);
        }
        return failed;
    }

    /**
     * The subject of a requirement on the declaring type: "the defining type of X".
     */
    static String def(Object subject) {
        return I18nSupport.getLabel("modifier.illegal.defining.type.for", subject);
    }

    static ModifierGroup modifiersOf(TypeInfo type) {
        return type.getModifiers() == null ? ModifierGroups.EMPTY : type.getModifiers();
    }

    /**
     * Whether the group has @IsTest(seeAllData=true), written as a boolean or a string.
     */
    static boolean seesAllData(ModifierGroup modifiers) {
        ModifierOrAnnotation isTest = modifiers.get(AnnotationTypeInfos.IS_TEST);
        AnnotationParameter seeAllData = isTest == null ? null : isTest.getParameter(ModifierRules.SEE_ALL_DATA);
        return seeAllData != null && "true".equalsIgnoreCase(seeAllData.getValue().match(AnnotationParameter.GET_VALUE));
    }
}
