package apex.jorje.semantic.compiler;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles the sources of one input.
 */
public class ApexCompiler {

    private final CompilationInput input;
    private final ParserWrapper.Type parserType;
    private final List<CompilationException> errors = new ArrayList<>();

    private ApexCompiler(Builder builder) {
        this.input = builder.input;
        this.parserType = builder.parserType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public CompilationInput getInput() {
        return input;
    }

    /**
     * Parses every source, collecting the syntax errors.
     */
    public void compile() {
        for (SourceFile source : input.getSources()) {
            ParserWrapper.parse(parserType, source, errors);
        }
    }

    public List<CompilationException> getErrors() {
        return errors;
    }

    public static class Builder {
        private CompilationInput input;
        private ParserWrapper.Type parserType = ParserWrapper.Type.NAMED;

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

        public ApexCompiler build() {
            return new ApexCompiler(this);
        }
    }
}
