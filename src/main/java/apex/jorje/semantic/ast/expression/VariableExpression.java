/*
 * Resolves a dotted name to a chain of variables and emits the reads of that chain. validate finds
 * where the chain starts: a target expression's value, Trigger.x, a local or field, a label
 * reference, or a type named by leading names. It then walks the remaining names as fields of each
 * previous type, checking each with check and recording it in variables. emit replays variables
 * through one VariableEmitLoadVisitor, so it depends on validate having filled them. variable ends
 * as the last name's variable, and typeReference is set only when the names name a type alone.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.Member;
import apex.jorje.semantic.symbol.member.variable.Context;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.SObjectListPeelInfo;
import apex.jorje.semantic.symbol.member.variable.StandardPropertyInfo;
import apex.jorje.semantic.symbol.member.variable.TriggerPropertyInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.member.variable.VariableEmitLoadVisitor;
import apex.jorje.semantic.symbol.resolver.VariableResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.CollectionTypeInfoUtil;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.Version;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * A dotted name, read or written: a local or field followed by fields, or a type followed by a
 * static field and fields, or fields of a target expression. As the qualifier of a call it may
 * name a type alone.
 */
public class VariableExpression extends Expression {

    /**
     * From this version on, a getter-only property with no access modifier cannot be assigned.
     */
    private static final Version GETTER_ONLY_READ_ONLY = Version.V156;

    /**
     * When present, the first name is a field of the target's value rather than a name looked up
     * in scope.
     */
    private final Optional<Expression> target;
    private final List<Identifier> names;
    /**
     * Whether the names may name only a type, which holds for a call's qualifier.
     */
    private final boolean typeAllowed;
    /**
     * Set only in validate's type-alone case.
     */
    private TypeInfo typeReference;
    /**
     * Overwritten as each name resolves; it may be left null when a name is not found.
     */
    private Variable variable;
    /**
     * The variable each name reads, null for the names of a type.
     */
    private final Variable[] variables;

    public VariableExpression(TypeInfo definingType, Loc loc, Optional<Expression> target, List<Identifier> names,
            boolean typeAllowed) {
        super(loc, definingType);
        this.target = target;
        this.names = names;
        this.typeAllowed = typeAllowed;
        // Slots stay null for names that are part of a type, for Trigger, and for the names of a
        // label before its last one; emit reads a null slot as a static qualifier.
        this.variables = new Variable[names.size()];
    }

    /**
     * The last variable the names read; a field after a query is read from its one row.
     */
    public Variable getVariable() {
        return variable;
    }

    /**
     * The type the names name when, as a call's qualifier, they name a type alone; else null.
     */
    public TypeInfo getTypeReference() {
        return typeReference;
    }

    @Override
    public List<Expression> getChildren() {
        // Only the target is a child; the names are not expressions.
        return target.map(ImmutableList::of).orElse(ImmutableList.of());
    }

    @Override
    public void validate(ValidationScope scope) {
        TypeInfo type;
        // Index of the first name still to resolve as a field in the loop below.
        int next = 0;
        // STATIC is used only right after a type prefix, for the first remaining name; the loop
        // resets it to OBJECT.
        IdentifierContext context = IdentifierContext.OBJECT;
        if (target.isPresent()) {
            if (!validateAll(scope, target.get())) {
                return;
            }
            type = target.get().getType();
        } else if (isTriggerVariable()) {
            variable = triggerVariable(scope, names.get(1));
            if (variable == null) {
                scope.error(this, "variable.does.not.exist", names.get(1).value);
                return;
            }
            variables[1] = variable;
            type = variable.getType();
            next = 2;
        } else {
            Variable first = lookup(scope, names.get(0));
            // Labels are counted only when no local or field matches the first name, so a variable
            // named like a label prefix hides it.
            int labelCount = first != null ? 0
                    : LabelReferences.labelNameCount(scope.getSymbols(), getDefiningType(), names);
            if (first != null) {
                // An instance field as an argument of this(...) or super(...) is rejected, since
                // no instance exists yet.
                if (getOptions().isConstructorCallArgument && first instanceof FieldInfo
                        && !first.getModifiers().has(ModifierTypeInfos.STATIC)) {
                    scope.error(this, "illegal.instance.variable.reference.in.constructor", names.get(0).value);
                    return;
                }
                // The last flag is true only for a single name, so write checks apply just when
                // the first name is the whole expression.
                if (!check(scope, first, names.size() == 1)) {
                    return;
                }
                variable = first;
                variables[0] = first;
                type = first.getType();
                next = 1;
            } else if (labelCount > 0 && labelCount < names.size()) {
                FieldInfo label = LabelReferences.lookup(scope.getSymbols(), getDefiningType(),
                        names.subList(labelCount, names.size()));
                if (label == null) {
                    scope.error(this, "external.string.does.not.exist", names.get(names.size() - 1).value);
                    return;
                }
                variable = label;
                type = label.getType();
                // next skips every name the label consumed, and the label is recorded at its last
                // name's slot.
                next = labelCount + LabelReferences.nameCount(label);
                variables[next - 1] = label;
            } else {
                VariableResolver.StaticResult result = scope.getSymbols()
                        .lookupStaticVariableInfo(getDefiningType(), names, getOptions().referenceType);
                // Names that are only a type are an error unless typeAllowed, e.g. a bare type
                // name used as a value.
                if (result.type == null || result.typeNameCount == names.size() && !typeAllowed) {
                    scope.error(this, "variable.does.not.exist", names.get(0).value);
                    return;
                } else if (!scope.checkStaticReference(this, names, result)) {
                    return;
                } else if (result.typeNameCount == names.size()) {
                    typeReference = result.type;
                    setType(result.type);
                    return;
                }
                type = result.type;
                next = result.typeNameCount;
                context = IdentifierContext.STATIC;
            }
        }
        for (int i = next; i < names.size(); i++) {
            // A field right after a SOQL target is looked up on the list's element type and
            // wrapped as a peel, so [SELECT Name FROM Account].Name reads Name from the single
            // row.
            if (i == 0 && target.orElse(null) instanceof SoqlExpression && CollectionTypeInfoUtil.isList(type)) {
                TypeInfo element = CollectionTypeInfoUtil.getElementType(type);
                variable = scope.getSymbols().lookupVariableInfo(getDefiningType(), context, element, names.get(i));
                variable = variable == null ? null : new SObjectListPeelInfo(variable, element);
            } else {
                variable = scope.getSymbols().lookupVariableInfo(getDefiningType(), context, type, names.get(i));
            }
            // An instance lookup that fails where a static field exists gives a wrong-context
            // error instead of a missing-variable error.
            if (variable == null && context == IdentifierContext.OBJECT && scope.getSymbols()
                    .lookupVariableInfo(getDefiningType(), IdentifierContext.STATIC, type, names.get(i)) != null) {
                scope.error(this, "invalid.static.variable.context", names.get(i).value, type);
                return;
            }
            // Every name after the first in the loop is an instance field of the previous type.
            context = IdentifierContext.OBJECT;
            if (variable == null) {
                scope.error(this, "variable.does.not.exist", names.get(i).value);
                return;
            }
            // Only the last name can be a store, so intermediate names are checked as reads.
            if (!check(scope, variable, i == names.size() - 1)) {
                return;
            }
            variables[i] = variable;
            type = variable.getType();
        }
        // The type is the last variable's type, or the target's type when no names remain.
        setType(type);
    }

    /**
     * Emits the read of the names through one visitor, or with a STORE reference, what precedes the
     * store of the last SObject field. A target's value must be on the stack already.
     */
    public void emit(Emitter emitter) {
        // One visitor serves all names, so it can carry state from one name to the next.
        VariableEmitLoadVisitor visitor = new VariableEmitLoadVisitor(this, emitter);
        // The defining type of the first variable that belongs to an SObject is passed to every
        // name's context.
        TypeInfo firstSObjectType = Arrays.stream(variables).filter(Objects::nonNull).map(Variable::getDefiningType)
                .filter(SObjectTypeInfo.class::isInstance).findFirst().orElse(null);
        for (int i = 0; i < names.size(); i++) {
            // For names Outer.Inner.f.g where Outer.Inner is a type, the slots are null, null, f,
            // g, so f gets STATIC and g OBJECT; a first name gets OBJECT with a target and NONE
            // without.
            IdentifierContext previous = i == 0 ? target.isPresent() ? IdentifierContext.OBJECT : IdentifierContext.NONE
                    : variables[i - 1] == null ? IdentifierContext.STATIC : IdentifierContext.OBJECT;
            // Null slots, the type and label names, emit nothing.
            if (variables[i] != null) {
                // Each context carries whether the name is last and whether the whole expression
                // is a load.
                variables[i].accept(visitor, new Context(names.get(i).loc, previous, i == names.size() - 1,
                        getOptions().referenceType == ReferenceType.LOAD, firstSObjectType));
            }
        }
    }

    /**
     * A local or field of the defining type (in a static context, a static one), else a field of
     * an enclosing type: a static one, or any one of an anonymous block.
     */
    private Variable lookup(ValidationScope scope, Identifier name) {
        // NONE context searches the defining type, which finds its locals as well as its fields.
        Variable variable = scope.getSymbols().lookupVariableInfo(getDefiningType(), IdentifierContext.NONE,
                getDefiningType(), name);
        // An instance field cannot be reached from a static context, so it is dropped and the
        // search moves on to enclosing types.
        if (variable instanceof FieldInfo && scope.isStatic()
                && !variable.getModifiers().has(ModifierTypeInfos.STATIC)) {
            variable = null;
        }
        // Enclosing types are searched outward until a match is found; an anonymous block's fields
        // are found in any context, while other enclosing types offer only static fields.
        for (TypeInfo type = getDefiningType().getEnclosingType(); variable == null && type != null;
                type = type.getEnclosingType()) {
            variable = scope.getSymbols().lookupVariableInfo(getDefiningType(),
                    type.getUnitType() == UnitType.ANONYMOUS ? IdentifierContext.NONE : IdentifierContext.STATIC,
                    type, name);
        }
        return variable;
    }

    /**
     * Records the variable, reporting it when it may not be used here. A variable of an unresolved
     * type was reported where it was declared: using it fails silently.
     */
    private boolean check(ValidationScope scope, Variable variable, boolean last) {
        // Write-only rules apply only when this name is the one assigned.
        boolean store = last && getOptions().referenceType == ReferenceType.STORE;
        // A property's visibility is judged by its getter, and a store into a read-only property
        // is reported as not visible.
        if (variable instanceof FieldInfo && (!Visibility.isMemberVisible(scope.getAccessEvaluator(), getDefiningType(),
                accessor(variable), false, Visibility.CheckType.NO_CHECK) || store && isReadOnly(scope, variable))) {
            scope.error(this, "variable.not.visible", variable);
            return false;
        }
        // A field outside the allowed API version range fails here; the error is left to
        // ModifierRules.
        if (variable instanceof FieldInfo && !ModifierRules.checkApiVersion(scope, this, (FieldInfo) variable)) {
            return false;
        }
        // An unresolved type was already reported at its declaration, so the expression is only
        // marked invalid to avoid a second error.
        if (variable.getType().getUnitType() == UnitType.UNRESOLVED) {
            markInvalid();
            return false;
        }
        if (variable instanceof FieldInfo
                && !Visibility.isQualifierVisible(scope.getAccessEvaluator(), getDefiningType(), variable.getType())) {
            scope.error(this, "type.not.visible", variable.getType());
            return false;
        }
        // A final field may be assigned only within the type that declares it, and only inside a
        // constructor or where there is no current method.
        if (store && variable instanceof FieldInfo && variable.getModifiers().has(ModifierTypeInfos.FINAL)
                && (scope.getMethod() != null && !scope.getMethod().isConstructor()
                || !TypeInfoEquivalence.isEquivalent(variable.getDefiningType(), getDefiningType()))) {
            scope.error(this, "invalid.final.field.assignment", variable.getName());
            return false;
        }
        return true;
    }

    /**
     * Trigger.name: a variable of the running trigger, readable from any code.
     */
    private boolean isTriggerVariable() {
        // The Trigger prefix is matched ignoring case and needs a name after it.
        return names.size() > 1 && names.get(0).value.equalsIgnoreCase("Trigger");
    }

    /**
     * The trigger variable of that name, or null. In a trigger, its records are of the trigger's
     * SObject; elsewhere, of any SObject.
     */
    private static Variable triggerVariable(ValidationScope scope, Identifier name) {
        // The name is looked up among the instance fields of the internal Trigger type; this may
        // be null.
        FieldInfo variable = InternalTypeInfos.TRIGGER.fields().getInstance(name.value);
        TypeInfo sObject = scope.getDeclaration() instanceof UserTrigger trigger ? trigger.getTargetType() : null;
        // Non-property fields, and any name outside a trigger, come back unchanged, so their
        // records stay generic SObjects.
        if (!(variable instanceof TriggerPropertyInfo property) || sObject == null) {
            return variable;
        }
        return TriggerPropertyInfo.builder()
                .setName(property.getName())
                .setDefiningType(property.getDefiningType())
                .setType(CollectionTypeInfoUtil.isList(property.getType()) ? GenericTypeInfoFactory.createList(sObject)
                        : GenericTypeInfoFactory.createMap(TypeInfos.ID, sObject))
                .setModifiers(property.getModifiers())
                .setProperty(property.getProperty())
                .build();
    }

    /**
     * A property is used as its getter allows, whether read or written.
     */
    private static Member accessor(Variable variable) {
        // Called only for FieldInfo values, so the cast below holds when there is no property.
        Property property = variable instanceof StandardPropertyInfo
                ? ((StandardPropertyInfo) variable).getProperty() : null;
        return property != null ? property.getGetter() : (FieldInfo) variable;
    }

    private static boolean isReadOnly(ValidationScope scope, Variable variable) {
        Property property = variable instanceof StandardPropertyInfo
                ? ((StandardPropertyInfo) variable).getProperty() : null;
        // A property is read-only only when it has no setter and no access modifier, and only from
        // GETTER_ONLY_READ_ONLY on; older versions still allow the store.
        return property != null && property.getSetter() == null
                && Visibility.getHighestVisibilityModifier(property.getModifiers()) == null
                && scope.getVersion().isGreaterThanOrEqual(GETTER_ONLY_READ_ONLY);
    }
}
