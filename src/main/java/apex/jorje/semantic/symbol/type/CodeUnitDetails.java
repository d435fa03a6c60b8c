package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Where a type was declared. Version and trust are read from the source at each call, since
 * they may change after the type is built.
 */
public final class CodeUnitDetails {

    private final UnitType unitType;
    private final SourceFile source;
    private final CompilationUnit unit;

    public CodeUnitDetails(UnitType unitType, SourceFile source, CompilationUnit unit) {
        this.unitType = unitType;
        this.source = source;
        this.unit = unit;
    }

    public UnitType getUnitType() {
        return unitType;
    }

    /**
     * The source, or null for a type that was not compiled from one.
     */
    public SourceFile getSource() {
        return source;
    }

    /**
     * The unit the type was declared by, or null for a type that was not compiled from one.
     */
    public CompilationUnit getUnit() {
        return unit;
    }

    /**
     * The source's version; CURRENT when there is no source or it has none.
     */
    public Version getVersion() {
        Version version = source == null ? null : source.getVersion();
        return version == null ? Version.CURRENT : version;
    }

    public boolean isTrusted() {
        return source != null && source.isTrusted();
    }

    public boolean isFileBased() {
        return source != null && source.isFileBased();
    }

    /**
     * The kind, name and modifiers a unit declares; an anonymous block is named "anon".
     */
    public record Declaration(UnitType unitType, String name, List<Modifier> modifiers) {
    }

    public static Declaration describe(CompilationUnit unit) {
        return unit.match(new CompilationUnit.MatchBlock<Declaration>() {
            @Override
            public Declaration _case(CompilationUnit.ClassDeclUnit x) {
                return new Declaration(UnitType.CLASS, x.body.name.value, x.body.modifiers);
            }

            @Override
            public Declaration _case(CompilationUnit.InterfaceDeclUnit x) {
                return new Declaration(UnitType.INTERFACE, x.body.name.value, x.body.modifiers);
            }

            @Override
            public Declaration _case(CompilationUnit.EnumDeclUnit x) {
                return new Declaration(UnitType.ENUM, x.body.name.value, x.body.modifiers);
            }

            @Override
            public Declaration _case(CompilationUnit.TriggerDeclUnit x) {
                return new Declaration(UnitType.TRIGGER, x.name.value, ImmutableList.of());
            }

            @Override
            public Declaration _case(CompilationUnit.AnonymousBlockUnit x) {
                return new Declaration(UnitType.ANONYMOUS, "anon", ImmutableList.of());
            }
        });
    }
}
