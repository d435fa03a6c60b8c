package apex.jorje.semantic.compiler;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.compilation.Compilation;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.Errors;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.parent.ParentTableFactory;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compiles the sources of one input together: they see each other's types, in any order. The
 * stages run over every source before the next begins: parse; declare the types; resolve their
 * parents; resolve their members; validate the code; the checks that need every type; the
 * caller's additional pass. The errors are listed source by source, in source order.
 */
public class ApexCompiler {

    private final CompilationInput input;
    private final ParserWrapper.Type parserType;
    private final int sizeLimit;
    private final List<CompilationException> errors = new ArrayList<>();

    private ApexCompiler(Builder builder) {
        this.input = builder.input;
        this.parserType = builder.parserType;
        this.sizeLimit = builder.sizeLimit;
    }

    public static Builder builder() {
        return new Builder();
    }

    public CompilationInput getInput() {
        return input;
    }

    public void compile() {
        errors.clear();
        SymbolResolver symbols = new StandardSymbolResolver(this);
        List<Errors> sourceErrors = new ArrayList<>();
        List<Compilation> units = new ArrayList<>();
        for (SourceFile source : input.getSources()) {
            Errors sourceError = new Errors();
            sourceErrors.add(sourceError);
            units.addAll(parse(source, sourceError, symbols));
        }
        List<Compilation> declared = declare(units, symbols);
        resolveParents(declared, symbols);
        declared.forEach(Compilation::resolveMembers);
        declared.forEach(Compilation::validateBodies);
        declared.forEach(Compilation::checkResolved);
        if (input.getAdditionalPass() != null) {
            for (Compilation unit : units) {
                if (unit.getErrors().get().isEmpty()) {
                    unit.traverse(input.getAdditionalPass(), new AdditionalPassScope(unit.getErrors()));
                }
            }
        }
        sourceErrors.forEach(sourceError -> errors.addAll(sourceError.get()));
    }

    public List<CompilationException> getErrors() {
        return errors;
    }

    /**
     * The units of the source; anonymous code longer than the size limit is not parsed.
     */
    private List<Compilation> parse(SourceFile source, Errors errors, SymbolResolver symbols) {
        List<Compilation> units = new ArrayList<>();
        String body = source.getBody();
        if (parserType == ParserWrapper.Type.ANONYMOUS && body.length() > sizeLimit) {
            errors.add(new SemanticException(Loc._RealLoc(0, sizeLimit, 1, 1),
                    I18nSupport.getLabel("script.too.large", body.substring(0, sizeLimit))));
            return units;
        }
        List<CompilationException> syntaxErrors = new ArrayList<>();
        List<CompilationUnit> parsed = ParserWrapper.parse(parserType, source, syntaxErrors);
        syntaxErrors.forEach(errors::add);
        ValidationScope scope = new ValidationScope(symbols, input.getQueryValidators(), errors, null);
        for (CompilationUnit unit : parsed) {
            units.add(Compilation.create(scope, source, unit));
        }
        return units;
    }

    /**
     * Registers the classes, interfaces and enums by name; triggers and anonymous code cannot be
     * named. A type whose name is taken is reported and compiled no further.
     */
    private static List<Compilation> declare(List<Compilation> units, SymbolResolver symbols) {
        Map<String, TypeInfo> names = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        List<Compilation> declared = new ArrayList<>();
        List<Compilation> pending = new ArrayList<>(units);
        while (!pending.isEmpty()) {
            Compilation unit = pending.remove(0);
            TypeInfo type = unit.getDefiningType();
            UnitType kind = type.getUnitType();
            if (kind != UnitType.TRIGGER && kind != UnitType.ANONYMOUS) {
                if (names.putIfAbsent(type.getApexName(), type) != null) {
                    unit.getScope().error(unit, unit.getName().loc, "duplicate.type.name", unit.getName().value);
                    continue;
                }
                symbols.add(type);
            }
            declared.add(unit);
            pending.addAll(0, unit.getInnerTypes());
        }
        return declared;
    }

    /**
     * Resolves every type's parents; each error goes to the source of the type that names the
     * offending parent.
     */
    private static void resolveParents(List<Compilation> declared, SymbolResolver symbols) {
        Multimap<TypeInfo, CompilationException> parentErrors = ArrayListMultimap.create();
        Map<TypeInfo, Compilation> byType = new IdentityHashMap<>();
        for (Compilation unit : declared) {
            byType.put(unit.getDefiningType(), unit);
            ParentTableFactory.resolve(parentErrors, symbols, unit.getDefiningType());
        }
        for (Map.Entry<TypeInfo, CompilationException> entry : parentErrors.entries()) {
            Compilation unit = byType.get(entry.getKey());
            unit.markInvalid();
            unit.getErrors().add(entry.getValue());
        }
    }

    public static class Builder {
        private CompilationInput input;
        private ParserWrapper.Type parserType = ParserWrapper.Type.NAMED;
        private int sizeLimit = Integer.MAX_VALUE;

        public Builder setInput(CompilationInput input) {
            this.input = input;
            return this;
        }

        /**
         * How every source is parsed; NAMED unless set.
         */
        public Builder setParserType(ParserWrapper.Type parserType) {
            this.parserType = parserType;
            return this;
        }

        /**
         * The longest anonymous source, in characters, that is compiled; no limit unless set.
         */
        public Builder setSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        public ApexCompiler build() {
            return new ApexCompiler(this);
        }
    }
}
