/*
 * Command-line entry point: each argument is read as a path, all files are compiled as a single
 * input, and each collected error is printed on its own line. The compiler gets stub collaborators
 * that answer every question the same way, and no additional pass runs. An error prints as
 * "line:column message", or "- message" when it carries no real source location.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.data.Loc;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.compiler.sfdc.QueryValidators;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.exception.CompilationException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Compiles the class files named on the command line together and prints each error with its
 * line and column. The caller's parts are the plainest there are: no standard types, no access
 * to anything, every query accepted.
 */
public final class CompileFiles {

    private CompileFiles() {
    }

    public static void main(String[] args) throws IOException {
        // Each file is read whole as UTF-8, and an unreadable path throws IOException out of main
        // before anything compiles. The other settings keep the builder's defaults: empty
        // namespace, current version, not trusted, not file based.
        List<SourceFile> sources = new ArrayList<>();
        for (String file : args) {
            sources.add(SourceFile.builder().setBody(Files.readString(Path.of(file))).build());
        }
        // Answers null for every lookup and ignores both the referencing type and the name.
        SymbolProvider noTypes = (referencingType, fullName) -> null;
        // The default NAMED parser and no size limit apply; null means no additional pass.
        ApexCompiler compiler = ApexCompiler.builder()
                .setInput(new CompilationInput(sources, noTypes, new NoAccess(), new AcceptAll(), null))
                .build();
        compiler.compile();
        for (CompilationException error : compiler.getErrors()) {
            // Only SemanticException carries a location here, so any other CompilationException
            // prints with "-".
            Loc loc = error instanceof SemanticException ? ((SemanticException) error).getLoc() : null;
            // A location that is not a RealLoc also prints as "-"; for example, a real location
            // gives "3:14 message" and any other gives "- message".
            String at = loc instanceof Loc.RealLoc ? ((Loc.RealLoc) loc).line + ":" + ((Loc.RealLoc) loc).column : "-";
            System.out.println(at + " " + error.getError());
        }
    }

    /**
     * Returns no message for any SOQL or SOSL query.
     */
    private static final class AcceptAll implements QueryValidators {
        @Override
        public Optional<String> validateSoql(String query) {
            return Optional.empty();
        }

        @Override
        public Optional<String> validateSosl(String query) {
            return Optional.empty();
        }
    }

    /**
     * Answers false to every permission, namespace, trust and visibility question, whatever the
     * arguments.
     */
    private static final class NoAccess implements AccessEvaluator {
        @Override
        public boolean hasPermission(PlaceholderOrgPerm permission) {
            return false;
        }

        @Override
        public boolean isTrustedApplication() {
            return false;
        }

        @Override
        public boolean isAccessibleOrTrustedNamespace(Namespace namespace) {
            return false;
        }

        @Override
        public boolean isAccessibleSystemNamespace(Namespace namespace) {
            return false;
        }

        @Override
        public boolean isReservedNamespace(Namespace namespace) {
            return false;
        }

        @Override
        public boolean isSfdc() {
            return false;
        }

        @Override
        public boolean hasInternalSfdc() {
            return false;
        }

        @Override
        public boolean hasPermGuard(Namespace namespace, String permission) {
            return false;
        }

        @Override
        public boolean hasApexGenericType() {
            return false;
        }

        @Override
        public boolean hasRemoteActionPerm() {
            return false;
        }

        @Override
        public boolean isGlobalComponent(String typeName) {
            return false;
        }

        @Override
        public boolean isSetupEntityVisibleToType(TypeInfo entity, String typeName) {
            return false;
        }

        @Override
        public boolean isValidPackageVersion(Namespace namespace, StructuredVersion version) {
            return false;
        }
    }
}
