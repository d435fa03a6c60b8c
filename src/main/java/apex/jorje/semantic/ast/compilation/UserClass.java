/*
 * Builds the class node and adds the class rules to each compilation stage: the class modifier
 * check when members are resolved, generated constructors just before the method table is built,
 * an implicit super() check before bodies are validated, and the interface implementation checks
 * once every type is resolved. Generated constructors are system methods with parameters named p0,
 * p1 and so on, global when the class is global and public otherwise.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.expression.Methods;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Parameter;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.ConstructorPreambleStatement;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A class. One that declares no constructor gets a public no-argument one; a subclass of
 * Exception gets Exception's four constructors instead, which only trusted code may redeclare.
 * Those of a global class are global.
 */
public class UserClass extends Compilation {

    /**
     * The parameter lists of the generated exception constructors: (), (String), (Exception) and
     * (String, Exception).
     */
    private static final List<List<TypeInfo>> EXCEPTION_CONSTRUCTORS = List.of(List.of(),
            List.of(TypeInfos.STRING), List.of(TypeInfos.EXCEPTION), List.of(TypeInfos.STRING, TypeInfos.EXCEPTION));

    public UserClass(ValidationScope scope, SourceFile source, ClassDecl decl, Compilation enclosing) {
        super(scope, source, CompilationUnit._ClassDeclUnit(decl), decl.loc, decl.name, decl.typeParameters,
                enclosing);
        addMembers(decl.members);
    }

    @Override
    protected void checkDeclaration(ValidationScope scope) {
        ModifierRules.check(scope, this, Element.CLASS, getDefiningType().getModifiers());
    }

    @Override
    protected void addGeneratedMethods(ValidationScope scope, List<MethodInfo> methods) {
        // Only constructors already collected count here, which relies on resolveMembers calling
        // this after every member has been resolved.
        List<MethodInfo> constructors = methods.stream().filter(MethodInfo::isConstructor)
                .collect(Collectors.toList());
        // A class that is not an exception and declares no constructor gets exactly one
        // no-argument constructor; declaring any constructor stops that.
        if (!ModifierRules.isException(getDefiningType())) {
            if (constructors.isEmpty()) {
                methods.add(constructor(List.of()));
            }
            return;
        }
        // For each of the four signatures a declared match replaces the generated one, but in
        // untrusted code it is also reported; for example a declared (String) constructor in
        // untrusted code gives one error and three generated constructors.
        for (List<TypeInfo> types : EXCEPTION_CONSTRUCTORS) {
            MethodInfo declared = constructors.stream().filter(c -> sameTypes(c.getParameterTypes(), types))
                    .findFirst().orElse(null);
            if (declared == null) {
                methods.add(constructor(types));
            } else if (!getDefiningType().getCodeUnitDetails().isTrusted()) {
                scope.error(this, declared.getLoc(), "invalid.exception.constructor.already.defined",
                        declared.getSignature());
            }
        }
    }

    /**
     * A class that declares no constructor gets one that calls super().
     */
    @Override
    public void validateBodies() {
        // Only when no constructor is declared is the implicit super() checked, reported at the
        // class name, and this happens before the members' own bodies are validated.
        if (getMembers().stream().noneMatch(member -> member instanceof Method && ((Method) member).isConstructor())) {
            ConstructorPreambleStatement.checkImplicitSuper(getScope(), this, getName().loc);
        }
        super.validateBodies();
    }

    /**
     * Each method of each interface the class may see must be implemented by a visible, concrete,
     * not deprecated method of the same signature, declared or inherited. Abstract classes are exempt.
     */
    @Override
    protected void checkResolvedDeclaration(ValidationScope scope) {
        TypeInfo type = getDefiningType();
        if (type.getModifiers().has(ModifierTypeInfos.ABSTRACT)) {
            return;
        }
        for (TypeInfo face : type.parents().allInterfaces()) {
            // An interface this type cannot see is skipped as a whole, so none of its methods is
            // checked.
            if (!Visibility.isTypeVisible(scope.getAccessEvaluator(), type, face, false)) {
                continue;
            }
            for (MethodInfo method : face.methods().all()) {
                MethodInfo implementation = findImplementation(scope, type, method);
                // The checks are exclusive, so each interface method gives at most one error,
                // always at the class name; a missing implementation and an abstract one get the
                // same error.
                if (implementation == null || implementation.getModifiers().has(ModifierTypeInfos.ABSTRACT)) {
                    scope.error(this, getName().loc, "interface.implementation.missing.method", type,
                            Methods.describe(method));
                } else if (!implementation.getModifiers().some(ModifierTypeInfos.PUBLIC, ModifierTypeInfos.GLOBAL)) {
                    scope.error(this, getName().loc, "interface.implementation.method.not.visible", type,
                            Methods.describe(method), face);
                } else if (implementation.getModifiers().has(AnnotationTypeInfos.DEPRECATED)
                        && !method.getModifiers().has(AnnotationTypeInfos.DEPRECATED)) {
                    scope.error(this, getName().loc, "interface.implementation.method.deprecated",
                            Methods.describe(method));
                }
            }
        }
    }

    /**
     * The method the interface method's parameter types bind to, if it returns the same type.
     */
    private static MethodInfo findImplementation(ValidationScope scope, TypeInfo type, MethodInfo method) {
        // Walks from the class up its supertype chain, and the first type with an approximate
        // instance match settles the result: a match with a different return type yields null
        // without searching further up.
        for (TypeInfo t = type; t != null; t = t.parents().superType()) {
            Result<MethodInfo> found = t.methods().getApproximate(scope.getVersion(), method.getSignature(),
                    MethodLookupMode.INSTANCE);
            if (found.isPresent()) {
                return TypeInfoEquivalence.isEquivalent(found.get().getReturnType(), method.getReturnType())
                        ? found.get() : null;
            }
        }
        return null;
    }

    private MethodInfo constructor(List<TypeInfo> types) {
        List<Parameter> parameters = new ArrayList<>();
        for (TypeInfo type : types) {
            // Names follow the count so far, so (String, Exception) gives the parameters p0 and
            // p1.
            parameters.add(Parameter.builder().setDefiningType(getDefiningType()).setName("p" + parameters.size())
                    .setType(type).build());
        }
        return StandardMethodInfo.builder()
                .setName(getName())
                .setConstructor()
                .setDefiningType(getDefiningType())
                .setParameters(parameters)
                .setModifiers(getDefiningType().getModifiers().has(ModifierTypeInfos.GLOBAL) ? ModifierGroups.GLOBAL
                        : ModifierGroups.PUBLIC)
                .setGenerated(Generated.SYSTEM)
                .build();
    }

    /**
     * Compares element by element using type equivalence; lists of different lengths never match,
     * and two empty lists do.
     */
    private static boolean sameTypes(List<TypeInfo> a, List<TypeInfo> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!TypeInfoEquivalence.isEquivalent(a.get(i), b.get(i))) {
                return false;
            }
        }
        return true;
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
