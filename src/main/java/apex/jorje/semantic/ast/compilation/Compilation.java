/*
 * Builds the semantic node for a parsed unit and carries it through its checks. create picks the
 * subclass from the unit's kind; each constructor derives the node's own scope from its parent's
 * and builds the type info, generic when type parameters are given, and the subclass then turns
 * block members into child nodes. The type's methods come from a function that reads the
 * methodTable field when called, so it yields the empty table until resolveMembers replaces it.
 * Subclasses add their own rules through the three protected hooks, which do nothing by default.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Methods;
import apex.jorje.semantic.ast.member.FieldDeclarations;
import apex.jorje.semantic.ast.member.InitializerBlock;
import apex.jorje.semantic.ast.member.MemberNode;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.statement.Statements;
import apex.jorje.semantic.ast.visitor.Errors;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.type.AbstractTypeInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A type declaration compiled from source: a class, interface, enum, trigger or anonymous block,
 * with its members and inner types in source order. It declares its type when built; the compiler
 * then runs its stages: resolveMembers, validateBodies and checkResolved.
 */
public abstract class Compilation extends AstNode {

    /**
     * This declaration's own scope, derived from the parent's; every check here and every inner
     * type built in addMembers uses it as the parent scope.
     */
    private final ValidationScope scope;
    private final Identifier name;
    /**
     * Present only when a class or interface declaration carries type parameters; enums, triggers
     * and anonymous code always pass Optional.empty().
     */
    private final Optional<List<Identifier>> typeParameters;
    private final TypeInfo definingType;
    /**
     * Inner types, initializers, fields, methods and properties in source order; it is also the
     * child list used for traversal, and getMembers and getInnerTypes filter it by class.
     */
    private final List<AstNode> body = new ArrayList<>();
    /**
     * Collected through addMethod; resolveMembers appends the generated methods here before
     * building the table.
     */
    private final List<MethodInfo> methods = new ArrayList<>();
    /**
     * Replaced once in resolveMembers; until then the defining type reports no methods at all.
     */
    private MethodTable methodTable = MethodTableFactory.EMPTY;

    protected Compilation(ValidationScope parentScope, SourceFile source, CompilationUnit unit, Loc loc,
            Identifier name, Optional<List<Identifier>> typeParameters, Compilation enclosing) {
        super(loc);
        this.scope = parentScope.forDeclaration(this);
        this.name = name;
        this.typeParameters = typeParameters;
        // Runs last because createType reads name and typeParameters, so both must already be set;
        // an inner type passes its enclosing node's type so that it nests in it.
        this.definingType = createType(source, unit, enclosing == null ? null : enclosing.getDefiningType());
    }

    /**
     * The node of a unit parsed from the source; the scope is the source's.
     */
    public static Compilation create(ValidationScope scope, SourceFile source, CompilationUnit unit) {
        // Class, interface and enum units unwrap to their declaration bodies and have no enclosing
        // node; any unit of none of the four listed kinds is taken as an anonymous block.
        if (unit instanceof CompilationUnit.ClassDeclUnit x) {
            return new UserClass(scope, source, x.body, null);
        } else if (unit instanceof CompilationUnit.InterfaceDeclUnit x) {
            return new UserInterface(scope, source, x.body, null);
        } else if (unit instanceof CompilationUnit.EnumDeclUnit x) {
            return new UserEnum(scope, source, x.body, null);
        } else if (unit instanceof CompilationUnit.TriggerDeclUnit x) {
            return new UserTrigger(scope, source, x);
        }
        return new AnonymousClass(scope, source, (CompilationUnit.AnonymousBlockUnit) unit);
    }

    /**
     * A type in anonymous code is named as written, without the block's name.
     */
    private TypeInfo createType(SourceFile source, CompilationUnit unit, TypeInfo enclosingType) {
        // A declaration with type parameters becomes a generic type with one ArgumentTypeInfo per
        // parameter name, so a parameter T gives one argument named T; otherwise the type is
        // standard.
        AbstractTypeInfo.Builder<?, ?> builder = typeParameters.isPresent()
                ? GenericTypeInfo.builder().setTypeArguments(typeParameters.get().stream()
                        .map(parameter -> ArgumentTypeInfo.create(parameter.value)).collect(Collectors.toList()))
                : StandardTypeInfoImpl.builder();
        builder.setFileBase(source, unit).setEnclosingType(enclosingType).setMethods(type -> methodTable);
        // Inside anonymous code an inner type Foo keeps the apex name Foo, and its bytecode name
        // is the block's bytecode name plus "$Foo".
        if (enclosingType != null && enclosingType.getUnitType() == UnitType.ANONYMOUS) {
            builder.setApexName(name.value).setBytecodeName(enclosingType.getBytecodeName() + "$" + name.value);
        }
        return builder.build();
    }

    /**
     * Builds the members; statements, in anonymous code and trigger bodies, become initializers.
     */
    protected void addMembers(List<BlockMember> members) {
        // The source is read from the defining type, so this only works once the Compilation
        // constructor has finished; subclasses call it at the end of their own constructors.
        SourceFile source = definingType.getCodeUnitDetails().getSource();
        TypeInfo t = definingType;
        for (BlockMember member : members) {
            if (member instanceof BlockMember.InnerClassMember x) {
                body.add(new UserClass(scope, source, x.body, this));
            } else if (member instanceof BlockMember.InnerInterfaceMember x) {
                body.add(new UserInterface(scope, source, x.body, this));
            } else if (member instanceof BlockMember.InnerEnumMember x) {
                body.add(new UserEnum(scope, source, x.body, this));
            } else if (member instanceof BlockMember.StmntBlockMember x) {
                // Statements are built against this type; the boolean is false for instance
                // initializers and true for static ones.
                body.add(new InitializerBlock(Statements.create(t, x.stmnt), false));
            } else if (member instanceof BlockMember.StaticStmntBlockMember x) {
                body.add(new InitializerBlock(Statements.create(t, x.stmnt), true));
            } else if (member instanceof BlockMember.FieldMember x) {
                body.add(new FieldDeclarations(t, x.variableDecls));
            } else if (member instanceof BlockMember.MethodMember x) {
                body.add(new Method(t, x.methodDecl));
            } else {
                // Any member not matched above is taken as a property.
                body.add(new Property(t, ((BlockMember.PropertyMember) member).propertyDecl));
            }
        }
    }

    public TypeInfo getDefiningType() {
        return definingType;
    }

    public Identifier getName() {
        return name;
    }

    public ValidationScope getScope() {
        return scope;
    }

    public Errors getErrors() {
        return scope.getErrors();
    }

    public List<MemberNode> getMembers() {
        // Built fresh on each call from the body, so the result reflects the source order of the
        // members.
        return body.stream().filter(MemberNode.class::isInstance).map(MemberNode.class::cast)
                .collect(Collectors.toList());
    }

    public List<Compilation> getInnerTypes() {
        return body.stream().filter(Compilation.class::isInstance).map(Compilation.class::cast)
                .collect(Collectors.toList());
    }

    @Override
    public List<AstNode> getChildren() {
        // The live body list, not a copy.
        return body;
    }

    /**
     * Adds a method or constructor to the type's table, which is built when the members are resolved.
     */
    public void addMethod(MethodInfo method) {
        methods.add(method);
    }

    /**
     * Declares the members and checks the declaration.
     */
    public void resolveMembers() {
        // Unsupported type parameters are reported once, at the first parameter's location, and
        // resolution still goes on.
        if (typeParameters.isPresent() && !GenericTypeInfoUtil.typeParametersAllowed(
                scope.getAccessEvaluator().hasApexGenericType(), definingType.getCodeUnitDetails())) {
            scope.error(this, typeParameters.get().get(0).loc, "type.parameters.not.supported");
        }
        // The declaration is checked and each member resolved before generated methods are added,
        // so a subclass deciding what to generate sees every method collected so far.
        checkDeclaration(scope);
        for (MemberNode member : getMembers()) {
            member.resolve(scope);
        }
        addGeneratedMethods(scope, methods);
        // Once the table is built nothing more can join it; each static clash it finds is reported
        // at the location of the second method of the pair.
        methodTable = MethodTableFactory.create(methods);
        methodTable.forEachStaticClash((method, other) -> scope.error(this, other.getLoc(),
                "cannot.override.static.method", Methods.describe(method), Methods.describe(other)));
    }

    public void validateBodies() {
        // Bodies are validated per member, after resolveMembers has filled the method table they
        // may look up.
        for (MemberNode member : getMembers()) {
            member.validate(scope);
        }
    }

    /**
     * The checks that need every type's members.
     */
    public void checkResolved() {
        // The type's own resolved checks run before the modifier rules that need resolved types.
        checkResolvedDeclaration(scope);
        ModifierRules.checkResolved(scope, this);
    }

    /**
     * Called from resolveMembers before any member is resolved.
     */
    protected void checkDeclaration(ValidationScope scope) {
    }

    /**
     * Adds what the type has without declaring it, such as a default constructor.
     */
    protected void addGeneratedMethods(ValidationScope scope, List<MethodInfo> methods) {
    }

    /**
     * Called from checkResolved, when every type's members are known.
     */
    protected void checkResolvedDeclaration(ValidationScope scope) {
    }
}
