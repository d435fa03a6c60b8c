package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.variable.LocalVariableStack;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;

import java.util.List;

/**
 * Finds types and variables by name as code of a referencing type sees them. Type names ignore
 * case. A type lookup that fails gives an unresolved type (UnitType.UNRESOLVED) keeping the name,
 * except where null is said.
 */
public interface SymbolResolver {

    /**
     * Registers a type compiled from source, found by its full source name.
     */
    void add(TypeInfo type);

    /**
     * The locals of the code being checked.
     */
    LocalVariableStack variables();

    StaticContext staticContext();

    SymbolProvider getSymbolProvider();

    AccessEvaluator getAccessEvaluator();

    /**
     * The type a reference names, reified with its type arguments; an array is a List.
     */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef);

    /**
     * The provider's type that the internal placeholder stands for, or the placeholder itself.
     */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, InternalTypeInfo internalType);

    /**
     * The type a dotted name names, in the scope of the referencing type: its type parameters, its
     * enclosing types, its namespace, then the name as given, then the System namespace.
     */
    TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> names);

    /**
     * The type of this full source name: a registered type, then the provider's, then a built-in;
     * null when there is none.
     */
    TypeInfo lookupFullTypeName(TypeInfo referencingType, String fullName);

    /**
     * The type of a name the compiler writes itself, by bytecode names, as "java/util/List<java/lang/Object>".
     */
    TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, String name);

    TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName name);

    /**
     * The variable a name denotes in the searched type, or null. Visibility is not checked. With
     * no qualifier (NONE), a local comes first when the searched type is the referencing one; in
     * a static context of that type a static field comes before an instance field, else the
     * other way round. OBJECT finds instance fields only, STATIC static ones only.
     */
    Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo searchedType,
            Identifier name);

    /**
     * Each name in turn, the first as above and each next one as an instance field of the type of
     * the variable before it; stops at the first name that is not found.
     */
    List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo searchedType,
            List<Identifier> names);

    /**
     * Reads the names as a type, as long as one resolves, followed by a static field and the
     * instance fields read from it.
     */
    VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
            ReferenceType referenceType);
}
