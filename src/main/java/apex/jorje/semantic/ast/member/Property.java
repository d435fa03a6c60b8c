/*
 * Represents a property, either declared in source with optional get and set accessors, or built
 * around an existing getter. For a source property, resolve derives an access level and builds a
 * getter MethodInfo. When a set accessor exists, it also builds a setter that takes one parameter
 * named value. It then adds a property symbol to the defining type's field table. validate checks
 * each accessor body with that accessor as the current method, binding value as argument 0 for the
 * setter. The getter-only constructor sets just the getter and leaves decl and both bodies null.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.JadtFactory;
import apex.jorje.data.ast.PropertyAccessor;
import apex.jorje.data.ast.PropertyDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.statement.Statements;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.IdentifierValidator;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.member.variable.StandardPropertyInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A property: a field read through its getter and written through its setter. An accessor's own
 * access modifier, if any, replaces the property's for that accessor.
 */
public class Property extends MemberNode {

    /**
     * From this version on, a property cannot be void.
     */
    private static final Version VOID_REJECTED = Version.V200;

    private final PropertyDecl decl;
    private final Statement getterBody;
    private final Statement setterBody;
    /**
     * Set in resolve; validate reads modifiers and fieldInfo, so resolve must run first.
     */
    private ModifierGroup modifiers;
    private MethodInfo getter;
    private MethodInfo setter;
    private StandardPropertyInfo fieldInfo;

    public Property(TypeInfo definingType, PropertyDecl decl) {
        super(decl.loc);
        this.decl = decl;
        // A missing accessor and an accessor without a statement both hand the factory an empty
        // Optional.
        this.getterBody = Statements.create(definingType, decl.getter.flatMap(accessor -> accessor.stmnt));
        this.setterBody = Statements.create(definingType, decl.setter.flatMap(accessor -> accessor.stmnt));
    }

    /**
     * A built-in property, read through the given getter.
     */
    public Property(MethodInfo getter) {
        super(getter.getLoc());
        this.decl = null;
        this.getterBody = null;
        this.setterBody = null;
        this.getter = getter;
    }

    public ModifierGroup getModifiers() {
        return modifiers;
    }

    /**
     * What reads the property; with no get accessor, it takes the property's modifiers.
     */
    public MethodInfo getGetter() {
        return getter;
    }

    /**
     * What writes the property, or null when it has no set accessor.
     */
    public MethodInfo getSetter() {
        return setter;
    }

    @Override
    public List<AstNode> getChildren() {
        return present(getterBody, setterBody);
    }

    @Override
    public void resolve(ValidationScope scope) {
        modifiers = ModifierGroup.builder().addModifiers(decl.modifiers).build();
        TypeInfo type = scope.resolveType(this, decl.type);
        scope.checkIdentifier(this, decl.name, IdentifierValidator.Type.VARIABLE);
        // Void is matched by identity and rejected only from V200, so earlier versions accept void
        // properties.
        if (type == TypeInfos.VOID && scope.getVersion().isGreaterThanOrEqual(VOID_REJECTED)) {
            scope.error(this, decl.name.loc, "invalid.void.property");
        }
        ModifierRules.check(scope, this, Element.PROPERTY, modifiers);
        // With no access modifier the property is treated as private; this level is what each
        // accessor inherits and is compared against.
        ModifierTypeInfo access = Optional.ofNullable(Visibility.getHighestVisibilityModifier(modifiers))
                .orElse(ModifierTypeInfos.PRIVATE);
        // A getter is always built; with no get accessor it takes the property's access. A setter
        // exists only when a set accessor is declared.
        getter = accessor(scope, decl.getter, access, type, false);
        setter = decl.setter.isPresent() ? accessor(scope, decl.setter, access, type, true) : null;
        fieldInfo = StandardPropertyInfo.builder()
                .setName(decl.name)
                .setType(type)
                .setDefiningType(scope.getDefiningType())
                .setModifiers(modifiers)
                .setProperty(this)
                .build();
        // A failed add marks the property invalid at its name, but the accessor methods built
        // above are kept.
        Result<Void> result = scope.getDefiningType().fields().add(fieldInfo);
        if (result.hasError()) {
            scope.getErrors().markInvalid(this, decl.name.loc, result.getError());
        }
    }

    /**
     * The accessor's method. An accessor more visible than the property is reported.
     */
    private MethodInfo accessor(ValidationScope scope, Optional<PropertyAccessor> accessor, ModifierTypeInfo access,
            TypeInfo type, boolean isSetter) {
        ModifierGroup own = ModifierGroup.builder()
                .addModifiers(accessor.map(a -> a.modifiers).orElse(List.of())).build();
        ModifierTypeInfo ownAccess = Visibility.getHighestVisibilityModifier(own);
        // A lower rank means more visible here, so a public set accessor on a private property is
        // reported.
        if (ownAccess != null && Visibility.rank(ownAccess) < Visibility.rank(access)) {
            scope.error(this, accessor.get().loc, "illegal.accessor.on.property", ownAccess, access);
        }
        List<ModifierTypeInfo> methodModifiers = new ArrayList<>();
        // The accessor's own access wins even when it was reported, otherwise the property's
        // applies. For example, private set on a public property gives a private setter.
        methodModifiers.add(ownAccess != null ? ownAccess : access);
        // Static carries over from the property; no other property modifier reaches the accessor
        // methods.
        if (modifiers.has(ModifierTypeInfos.STATIC)) {
            methodModifiers.add(ModifierTypeInfos.STATIC);
        }
        StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                .setName(decl.name)
                .setDefiningType(scope.getDefiningType())
                .setModifiers(ModifierGroup.builder().addModifiers(methodModifiers.toArray(new ModifierTypeInfo[0]))
                        .build());
        // A setter returns void and takes one parameter named value of the property's type; a
        // getter takes none and returns that type.
        return isSetter ? builder.setReturnType(TypeInfos.VOID).setParameters(Parameter.builder()
                .setDefiningType(scope.getDefiningType()).setName("value").setType(type).build()).build()
                : builder.setReturnType(type).build();
    }

    @Override
    public void validate(ValidationScope scope) {
        // Both accessor bodies are checked in the property's static or instance context.
        scope.getSymbols().staticContext().set(modifiers.has(ModifierTypeInfos.STATIC));
        if (getterBody != null) {
            scope.setMethod(getter);
            getterBody.validate(scope);
        }
        if (setterBody != null) {
            scope.setMethod(setter);
            // Only the setter gets a new scope, binding value as argument 0 with the property's
            // type to match the parameter built in accessor.
            scope.getSymbols().variables().push(new LocalVariableScope());
            scope.getSymbols().variables().add(LocalInfo.builder()
                    .setName(JadtFactory.identifier("value"))
                    .setArgument(0)
                    .setType(fieldInfo.getType())
                    .setDefiningType(InternalTypeInfos.APEX_OBJECT)
                    .build());
            setterBody.validate(scope);
            scope.getSymbols().variables().pop();
        }
        // The current method and static context are reset so they do not carry into the next
        // member.
        scope.setMethod(null);
        scope.getSymbols().staticContext().clear();
    }

    @Override
    protected <T> boolean visit(AstVisitor<T> visitor, T scope) {
        return visitor.visit(this, scope);
    }

    @Override
    protected <T> void visitEnd(AstVisitor<T> visitor, T scope) {
        visitor.visitEnd(this, scope);
    }
}
