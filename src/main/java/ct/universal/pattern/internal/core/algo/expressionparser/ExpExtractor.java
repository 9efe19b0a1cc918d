package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Extractor for variable and function identifiers from a token stream.
 */
public interface ExpExtractor {
    /**
     * Scans the tokens of the tokenizer this extractor was created with.
     */
    ExpExtractResult extractIdentifiers();
}
