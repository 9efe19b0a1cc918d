package ct.universal.pattern;

import java.util.List;

/**
 * API for tokenizing Strings of (Matlab-Simulink)-expressions (not yet Expressions) and DSLs
 * (building upon Simulink-expressions) that have common elements
 * (e.g. support Matlab Simulink comments, strings, ...).
 * This {@link ExpressionLexer} does not support the standard expressions of the Universal Pattern DSL: All of the there needed can be substituted by elements that
 * are identical for the scope of the Simulink expressions.
 * The typical appearances for a UP expression, like "value"... and so on should be normalized before.
 * Pure tokenization will not analyze and validate anything regading semantics.
 *
 */
public interface ExpressionLexer {

    /**
     * Splits an UP expression into a list of {@link Token}s.
     * The given expression must only consist of UP expressions (Aka keywords) and Simulink-like expressions.
     * Special parts like the "value(...)"-Expressions have to be replaced by equal element of the simulink
     * expression world.
     *
     * Note that there are NO guarantees that the tokenization returns a list of valid tokens:
     * Characters which could not be associated with any valid token type are also represented by a
     * specific TokenType (TokenType.UNMATCHED_CHARS).
     *
     * @param expressionString The expression to be tokenized.
     * @return A list of Tokens that is assigned to the string.
     */
    List<Token> tokenizeExpression(String expressionString);
}
