/*
 * Two QueryValidators for tests. Noop gives no message for any SOQL or SOSL query, and Error gives
 * a fixed message for each, naming the query kind.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.sfdc.QueryValidators;

import java.util.Optional;

public final class TestQueryValidators {

    private TestQueryValidators() {
    }

    /**
     * Accepts every query.
     */
    public static class Noop implements QueryValidators {
        @Override
        public Optional<String> validateSoql(String query) {
            // An empty Optional means no validation message.
            return Optional.empty();
        }

        @Override
        public Optional<String> validateSosl(String query) {
            return Optional.empty();
        }
    }

    /**
     * Rejects every query.
     */
    public static class Error implements QueryValidators {
        @Override
        public Optional<String> validateSoql(String query) {
            // The message is fixed and ignores the query text.
            return Optional.of("Bad Soql");
        }

        @Override
        public Optional<String> validateSosl(String query) {
            return Optional.of("Bad Sosl");
        }
    }
}
