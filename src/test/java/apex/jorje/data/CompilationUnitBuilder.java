/*
 * Builds compilation units with no members at the synthetic location. Class and interface units go
 * through a builder. Its super type, interfaces and modifiers default to none and are set by
 * chained setters before buildClass or buildInterface. The enum, trigger and anonymous-block units
 * are made directly by static factories. Each build call makes a new unit from the builder's
 * current state, so one builder can build several units.
 */
package apex.jorje.data;

import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.data.ast.Modifier;
import apex.jorje.data.ast.TypeRef;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Compilation units with no members, for tests that build types without parsing.
 */
public final class CompilationUnitBuilder {

    private final String name;
    /**
     * Empty until setSuperType. buildClass passes it as given, while buildInterface turns it into
     * the first extended interface.
     */
    private Optional<TypeRef> superType = Optional.empty();
    private List<TypeRef> interfaces = ImmutableList.of();
    private List<Modifier> modifiers = ImmutableList.of();

    private CompilationUnitBuilder(String name) {
        this.name = name;
    }

    public static CompilationUnitBuilder builder(String name) {
        return new CompilationUnitBuilder(name);
    }

    public static CompilationUnit emptyClass(String name) {
        return builder(name).buildClass();
    }

    public static CompilationUnit emptyInterface(String name) {
        return builder(name).buildInterface();
    }

    public static CompilationUnit emptyEnum(String name) {
        return CompilationUnit._EnumDeclUnit(EnumDecl._EnumDecl(JadtTester.NO_LOC, ImmutableList.of(),
                JadtFactory.identifier(name), ImmutableList.of()));
    }

    /**
     * The trigger is on Account, and both trailing lists are empty.
     */
    public static CompilationUnit emptyTrigger(String name) {
        return CompilationUnit._TriggerDeclUnit(JadtTester.NO_LOC, JadtFactory.identifier(name),
                JadtFactory.identifier("Account"), ImmutableList.of(), ImmutableList.of());
    }

    public static CompilationUnit anonymous() {
        return CompilationUnit._AnonymousBlockUnit(JadtTester.NO_LOC, ImmutableList.of());
    }

    public CompilationUnitBuilder setSuperType(TypeRef superType) {
        this.superType = Optional.of(superType);
        return this;
    }

    public CompilationUnitBuilder setInterfaces(TypeRef... interfaces) {
        // Arrays.asList wraps the varargs array, so the list is fixed-size. Each call replaces the
        // earlier interfaces rather than adding to them.
        this.interfaces = Arrays.asList(interfaces);
        return this;
    }

    public CompilationUnitBuilder setModifiers(Modifier... modifiers) {
        // Like the interfaces, each call replaces the earlier modifiers.
        this.modifiers = Arrays.asList(modifiers);
        return this;
    }

    public CompilationUnit buildClass() {
        return CompilationUnit._ClassDeclUnit(ClassDecl._ClassDecl(JadtTester.NO_LOC, modifiers,
                JadtFactory.identifier(name), Optional.empty(), superType, interfaces, ImmutableList.of()));
    }

    /**
     * An interface's super type is what it extends.
     */
    public CompilationUnit buildInterface() {
        // Example: super type A with interfaces B and C gives an interface extending A, B, C in
        // that order. With no super type it extends only B and C.
        ImmutableList.Builder<TypeRef> superInterfaces = ImmutableList.builder();
        superType.ifPresent(superInterfaces::add);
        return CompilationUnit._InterfaceDeclUnit(InterfaceDecl._InterfaceDecl(JadtTester.NO_LOC, modifiers,
                JadtFactory.identifier(name), Optional.empty(), superInterfaces.addAll(interfaces).build(),
                ImmutableList.of()));
    }
}
