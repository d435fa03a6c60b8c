/*
 * Represents a method or constructor declaration, telling the two apart by whether a return type
 * is present. resolve builds the signature (return type, resolved parameters, modifiers) into a
 * MethodInfo and adds it to the declaring type. validate needs that MethodInfo: it binds the
 * parameters as locals, checks the body, and then checks return paths and unreachable code.
 * Declarations without a body are declared but not validated. Each piece of state that validate
 * sets (static context, current method, variable scope) is undone before it returns.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.MethodDecl;
import apex.jorje.data.ast.Stmnt;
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
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * A method, or a constructor: a method declared without a return type.
 */
public class Method extends MemberNode {

    /**
     * resolve reports a count above this limit, so 32 parameters are accepted and 33 are not.
     */
    public static final int MAX_PARAMETERS = 32;

    /**
     * From this version unreachable code is reported in every method, at its first statement.
     */
    private static final Version UNREACHABLE_VOID_CODE = Version.V202;

    private final MethodDecl decl;
    private final List<Parameter> parameters;
    private final Statement body;
    /**
     * Both are null until resolve; validate and checkPaths read them.
     */
    private ModifierGroup modifiers;
    private MethodInfo methodInfo;

    public Method(TypeInfo definingType, MethodDecl decl) {
        super(decl.loc);
        this.decl = decl;
        this.parameters = decl.parameters.stream().map(ref -> new Parameter(definingType, ref))
                .collect(Collectors.toList());
        // A constructor whose body is a block gets a constructor-specific body built with the
        // declared name. Any method, or a constructor whose statement is not a block, uses the
        // general factory.
        this.body = !decl.type.isPresent() && decl.stmnt.orElse(null) instanceof Stmnt.BlockStmnt block
                ? Statements.createConstructorBody(definingType, block, decl.name)
                : Statements.create(definingType, decl.stmnt);
    }

    public boolean isConstructor() {
        return !decl.type.isPresent();
    }

    public boolean hasBody() {
        return body != null;
    }

    public Loc getNameLoc() {
        return decl.name.loc;
    }

    /**
     * The method as callers see it; null until resolved.
     */
    public MethodInfo getMethodInfo() {
        return methodInfo;
    }

    @Override
    public List<AstNode> getChildren() {
        // Parameters come first, then the body; a method without a body lists only its parameters.
        ImmutableList.Builder<AstNode> children = ImmutableList.<AstNode>builder().addAll(parameters);
        return body == null ? children.build() : children.add(body).build();
    }

    @Override
    public void resolve(ValidationScope scope) {
        modifiers = ModifierGroup.builder().addModifiers(decl.modifiers).build();
        String name = decl.name.value;
        // Constructor names must equal the declaring type's name ignoring case, so constructor
        // myclass in type MyClass is accepted. Only non-constructors are checked against the
        // reserved words, compared in lower case.
        if (isConstructor() && !name.equalsIgnoreCase(scope.getDeclaration().getName().value)) {
            scope.error(this, decl.name.loc, "invalid.constructor.name", name);
        } else if (!isConstructor() && IdentifierValidator.RESERVED.contains(name.toLowerCase(Locale.ROOT))) {
            scope.error(this, decl.name.loc, "invalid.keyword.identifier", name);
        }
        if (parameters.size() > MAX_PARAMETERS) {
            scope.error(this, decl.name.loc, "invalid.number.parameters", MAX_PARAMETERS);
        }
        // Without a declared type the return type is void, which is what makes checkPaths treat
        // constructors as void.
        TypeInfo returnType = decl.type.map(type -> scope.resolveType(this, type)).orElse(TypeInfos.VOID);
        // Parameters are resolved before the builder runs so each carries its resolved type into
        // the MethodInfo.
        parameters.forEach(parameter -> parameter.resolve(scope));
        StandardMethodInfo.Builder builder = StandardMethodInfo.builder()
                .setName(decl.name)
                .setDefiningType(scope.getDefiningType())
                .setReturnType(returnType)
                .setParameters(parameters)
                .setModifiers(modifiers);
        methodInfo = (isConstructor() ? builder.setConstructor() : builder).build();
        // The element kind lets constructors and methods be checked against different modifier
        // rules.
        ModifierRules.check(scope, this, isConstructor() ? Element.CONSTRUCTOR : Element.METHOD, modifiers);
        // The MethodInfo is added even after the errors above, so the declaration still holds the
        // method.
        scope.getDeclaration().addMethod(methodInfo);
    }

    @Override
    public void validate(ValidationScope scope) {
        if (body == null) {
            return;
        }
        scope.getSymbols().staticContext().set(modifiers.has(ModifierTypeInfos.STATIC));
        scope.setMethod(methodInfo);
        // A fresh variable scope holds the parameters; it is popped after the checks so they do
        // not reach later members.
        scope.getSymbols().variables().push(new LocalVariableScope());
        for (Parameter parameter : parameters) {
            Result<Void> result = scope.getSymbols().variables().add(LocalInfo.builder()
                    .setName(parameter.getName())
                    .setArgument(parameters.indexOf(parameter))
                    .setType(parameter.getType())
                    .setDefiningType(InternalTypeInfos.APEX_OBJECT)
                    .setModifiers(parameter.getModifierInfo())
                    .build());
            // A rejected parameter is marked invalid, but the body is still validated.
            if (result.hasError()) {
                scope.getErrors().markInvalid(parameter, result.getError());
            }
        }
        body.validate(scope);
        // Path checks run after the body is validated and while the parameter scope is still
        // pushed.
        checkPaths(scope);
        scope.getSymbols().variables().pop();
        scope.setMethod(null);
        scope.getSymbols().staticContext().clear();
    }

    /**
     * A method that returns a value must return or throw on every path. From V202 the first
     * statement that can never run is reported; before, only in methods that return a value, at the
     * last statement of its block.
     */
    private void checkPaths(ValidationScope scope) {
        TypeInfo returnType = methodInfo.getReturnType();
        boolean isVoid = TypeInfoEquivalence.isEquivalent(returnType, TypeInfos.VOID);
        // From V202 every method is scanned for unreachable code; before V202, void methods are
        // not scanned at all.
        boolean allCode = scope.getVersion().isGreaterThanOrEqual(UNREACHABLE_VOID_CODE);
        // For example, under an earlier version a void method is skipped, while an Integer method
        // is still scanned with allCode false.
        Statement unreachable = allCode || !isVoid ? body.findUnreachable(allCode) : null;
        if (unreachable != null) {
            scope.error(unreachable, "unreachable.statement");
        } else if (!isVoid && returnType.getUnitType() != UnitType.UNRESOLVED && !body.alwaysExits()) {
            scope.error(this, decl.name.loc, "invalid.return.non.void", returnType);
        }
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
