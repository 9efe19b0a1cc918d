package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Buffered access to the tokens of an underlying tokenizer.
 */
public interface ExpTokenBuffer extends ExpTokenizer {

}
