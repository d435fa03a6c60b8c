package apex.jorje.semantic.compiler.parser;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.services.exception.CompilationException;

import java.util.List;

/**
 * Parses a source into compilation units.
 */
public final class ParserWrapper {

    /**
     * NAMED sources hold classes, interfaces, enums and triggers; an ANONYMOUS source is one
     * block of statements and members, whose top-level declarations are fields.
     */
    public enum Type { NAMED, ANONYMOUS }

    private ParserWrapper() {
    }

    /**
     * Returns the units that parsed and adds the first syntax error, if any, to errors. A
     * reserved word used as a type parameter is reported, yet its unit is still returned.
     */
    public static List<CompilationUnit> parse(Type type, SourceFile source, List<CompilationException> errors) {
        return new Parser(source.getBody()).parse(type == Type.NAMED, errors);
    }
}
