package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Expression language token, not an expression.
 */
public interface ExpToken {
    ExpTokenType getType();

    /**
     * @return the string representation of the token in the originally processed data
     */
    String getString();
    /**
     * @return the normalized string representation of the token if it represents a number
     */
    String getNormalizedNumberString();

    /**
     * The start and end positions bound the token's text in the source, as passed to
     * ExpFactory.createToken.
     */
    ExpSymbolReaderPosition getSymbolReaderPositionStart();
    ExpSymbolReaderPosition getSymbolReaderPositionEnd();
}
