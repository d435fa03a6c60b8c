package apex.jorje.semantic.compiler.sfdc;

import java.util.Optional;

/**
 * The caller's checks of embedded queries, given the text between the brackets.
 */
public interface QueryValidators {

    /**
     * The error message for the SOQL query, or empty when it is valid.
     */
    Optional<String> validateSoql(String query);

    /**
     * The error message for the SOSL query, or empty when it is valid.
     */
    Optional<String> validateSosl(String query);
}
