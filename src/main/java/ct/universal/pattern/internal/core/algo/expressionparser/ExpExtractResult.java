package ct.universal.pattern.internal.core.algo.expressionparser;

import java.util.Collection;

/**
 * Holds the identifiers an extractor collected, split by whether an argument list follows them.
 */
public interface ExpExtractResult {

    /**
     * Returns all variable identifiers found in the token stream.
     *
     * @return variable identifiers
     */
    Collection<String> getVariableIdentifiers();

    /**
     * Returns all function identifiers found in the token stream, i.e., identifiers which are followed by
     * an argument list.
     *
     * @return function identifiers
     */
    Collection<String> getFunctionIdentifiers();
}
