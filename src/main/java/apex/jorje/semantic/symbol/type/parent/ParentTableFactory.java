/*
 * Computes and stores each declared type's parent table by depth-first recursion: resolve marks a
 * base type as in progress, create reads its class or interface declaration, and resolveParent
 * looks up each named parent and resolves it before its table is read. The resolving and
 * references lists act as one stack shared across the recursion; meeting a type already on it
 * means a cycle. The public entry builds a fresh factory, so each call starts with an empty stack.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.AbstractTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the super type and interfaces a type's declaration names, in the scope of that type,
 * after resolving theirs. A type is resolved once, even when errors are found; the errors are
 * recorded under the type whose declaration names the offending type.
 */
public final class ParentTableFactory {

    /**
     * Stored for every type on a cycle so that later walks up its parents end at Object.
     */
    private static final ParentTable OBJECT_ONLY = ParentTable.create(TypeInfos.OBJECT, ImmutableList.of(), ImmutableList.of());

    private final Multimap<TypeInfo, CompilationException> errors;
    private final SymbolResolver symbols;
    /**
     * The types being resolved, outermost first, and the reference each is resolving.
     */
    private final List<TypeInfo> resolving = new ArrayList<>();
    /**
     * Parallel to resolving: entry i is where type i's current parent reference is, used to place
     * a cycle error; null until resolveParent sets it.
     */
    private final List<Loc> references = new ArrayList<>();

    private ParentTableFactory(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols) {
        this.errors = errors;
        this.symbols = symbols;
    }

    public static void resolve(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols,
            TypeInfo type) {
        new ParentTableFactory(errors, symbols).resolve(type);
    }

    private void resolve(TypeInfo type) {
        // Parents belong to the generic declaration, so an instantiated type resolves through its
        // base; a type that is not an AbstractTypeInfo cannot have a table stored here and is
        // skipped.
        TypeInfo base = type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getBaseType() : type;
        if (base.parents().isResolved() || !(base instanceof AbstractTypeInfo)) {
            return;
        }
        int start = resolving.indexOf(base);
        // Example: A extends B, B extends A. Resolving A pushes A, looks up B, pushes B, looks up
        // A and finds it at index 0, so A and B each get circular.definition at their own extends
        // reference and OBJECT_ONLY.
        if (start >= 0) {
            for (int i = start; i < resolving.size(); i++) {
                TypeInfo onCycle = resolving.get(i);
                error(onCycle, references.get(i), "circular.definition", onCycle);
                ((AbstractTypeInfo) onCycle).setParents(OBJECT_ONLY);
            }
            return;
        }
        resolving.add(base);
        references.add(null);
        ParentTable parents = create(base);
        resolving.remove(resolving.size() - 1);
        references.remove(references.size() - 1);
        // Null means a cycle already stored OBJECT_ONLY for this type; storing the partial result
        // would overwrite it.
        if (parents != null) {
            ((AbstractTypeInfo) base).setParents(parents);
        }
    }

    /**
     * The parents, or null when the type was resolved meanwhile as part of a cycle.
     */
    private ParentTable create(TypeInfo type) {
        CompilationUnit unit = type.getCodeUnitDetails().getUnit();
        // Units that are neither class nor interface declarations keep Object and get no
        // interfaces.
        TypeInfo superType = TypeInfos.OBJECT;
        List<TypeRef> interfaceRefs = ImmutableList.of();
        if (unit instanceof CompilationUnit.ClassDeclUnit) {
            CompilationUnit.ClassDeclUnit classUnit = (CompilationUnit.ClassDeclUnit) unit;
            interfaceRefs = classUnit.body.interfaces;
            if (classUnit.body.superClass.isPresent()) {
                TypeRef ref = classUnit.body.superClass.get();
                TypeInfo parent = resolveParent(type, ref);
                // Resolving the parent may have closed a cycle through this type, which then
                // already holds OBJECT_ONLY, so the rest is abandoned.
                if (type.parents().isResolved()) {
                    return null;
                }
                if (parent != null && isExtendable(parent)) {
                    superType = parent;
                } else if (parent != null) {
                    // A parent that cannot be extended is reported, yet Object stays the super
                    // type so the interfaces are still resolved.
                    error(type, loc(ref), "invalid.final.super.type", parent);
                }
            }
        } else if (unit instanceof CompilationUnit.InterfaceDeclUnit) {
            interfaceRefs = ((CompilationUnit.InterfaceDeclUnit) unit).body.superInterfaces;
        }
        List<TypeInfo> immediate = new ArrayList<>();
        List<TypeInfo> all = new ArrayList<>();
        addAll(all, superType.parents().allInterfaces());
        for (TypeRef ref : interfaceRefs) {
            TypeInfo parent = resolveParent(type, ref);
            if (type.parents().isResolved()) {
                return null;
            }
            // A class or other non-interface named here is reported and left out of both lists.
            if (parent != null && parent.getUnitType() == UnitType.INTERFACE) {
                immediate.add(parent);
                addAll(all, parent.parents().allInterfaces());
                addAll(all, ImmutableList.of(parent));
            } else if (parent != null) {
                error(type, loc(ref), "invalid.interface", parent);
            }
        }
        return ParentTable.create(superType, immediate, all);
    }

    /**
     * The parent a reference names, with its own parents resolved; null after an error.
     */
    private TypeInfo resolveParent(TypeInfo type, TypeRef ref) {
        // Set before the lookup so that, if a cycle is met while resolving the parent, this type's
        // error points at this reference.
        references.set(references.size() - 1, loc(ref));
        TypeInfo parent = lookup(type, ref);
        if (parent != null) {
            resolve(parent);
        }
        return parent;
    }

    private TypeInfo lookup(TypeInfo type, TypeRef ref) {
        if (!(ref instanceof TypeRef.ClassTypeRef)) {
            return symbols.lookupTypeInfo(type, ref);
        }
        TypeRef.ClassTypeRef classRef = (TypeRef.ClassTypeRef) ref;
        TypeInfo base = symbols.lookupTypeInfoIdentifiers(type, classRef.names);
        // Only a generic type whose unreified type is null supplies type arguments to match
        // against; any other type counts as taking none.
        List<TypeInfo> parameters = base instanceof GenericTypeInfo && ((GenericTypeInfo) base).getUnreifiedType() == null
                ? ((GenericTypeInfo) base).getTypeArguments() : ImmutableList.of();
        List<TypeRef> argumentRefs = classRef.typeArguments.orElse(ImmutableList.of());
        // Checked in order: unresolved base, missing arguments, arguments on a plain type, then
        // count; two parameters with one argument gives invalid.parameterized.type.count with 2
        // and 1.
        if (base.getUnitType() == UnitType.UNRESOLVED) {
            return error(type, loc(ref), "invalid.unresolved.type", base);
        } else if (!classRef.typeArguments.isPresent()) {
            return parameters.isEmpty() ? base : error(type, loc(ref), "no.type.arguments.for.parameterized.type", base);
        } else if (parameters.isEmpty()) {
            return error(type, loc(ref), "type.arguments.for.non.parameterized.type", base);
        } else if (parameters.size() != argumentRefs.size()) {
            return error(type, loc(ref), "invalid.parameterized.type.count", base, parameters.size(), argumentRefs.size());
        }
        List<TypeInfo> arguments = new ArrayList<>();
        for (TypeRef argumentRef : argumentRefs) {
            TypeInfo argument = symbols.lookupTypeInfo(type, argumentRef);
            if (argument.getUnitType() == UnitType.UNRESOLVED) {
                return error(type, loc(argumentRef), "invalid.unresolved.type", argument);
            }
            arguments.add(argument);
        }
        return GenericTypeInfoFactory.create(base, arguments.toArray(new TypeInfo[0]));
    }

    /**
     * A virtual or abstract class; any class declared in anonymous code.
     */
    private static boolean isExtendable(TypeInfo type) {
        return type.getUnitType() == UnitType.CLASS
                && (type.getModifiers().some(ModifierTypeInfos.VIRTUAL, ModifierTypeInfos.ABSTRACT)
                || TypeInfoUtil.isInAnonymousCode(type));
    }

    private static void addAll(List<TypeInfo> all, List<TypeInfo> interfaces) {
        for (TypeInfo type : interfaces) {
            if (all.stream().noneMatch(known -> TypeInfoEquivalence.isEquivalent(known, type))) {
                all.add(type);
            }
        }
    }

    private static Loc loc(TypeRef ref) {
        return ref instanceof TypeRef.ClassTypeRef ? ((TypeRef.ClassTypeRef) ref).names.get(0).loc
                : ((TypeRef.ArrayTypeRef) ref).loc;
    }

    /**
     * Returns null so a failed lookup can return this call directly.
     */
    private TypeInfo error(TypeInfo type, Loc loc, String label, Object... arguments) {
        errors.put(type, new SemanticException(loc, I18nSupport.getLabel(label, arguments)));
        return null;
    }
}
