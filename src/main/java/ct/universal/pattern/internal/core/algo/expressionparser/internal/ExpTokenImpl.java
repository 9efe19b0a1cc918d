package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

/**
 * An {@link ExpTokenImpl} instance describes a token.
 */
class ExpTokenImpl implements ExpToken {

    private final ExpTokenType type;
    private final String string;
    private final String normalizedNumberString;
    private final ExpSymbolReaderPosition symbolReaderPositionStart;
    private final ExpSymbolReaderPosition symbolReaderPositionEnd;

    /**
     * Constructor (without normalized number string, for use with non-number tokens).
     * @param type                       Token type. Must not be {@code null}.
     * @param string                     Symbols that represent the token. Must not be {@code null}.
     * @param symbolReaderPositionStart  Start position. Must not be {@code null}.
     * @param symbolReaderPositionEnd    End position. Must not be {@code null}.
     */
    protected ExpTokenImpl(ExpTokenType type,
                              String string,
                              ExpSymbolReaderPosition symbolReaderPositionStart,
                              ExpSymbolReaderPosition symbolReaderPositionEnd) {
        // Non-number tokens carry a null normalized string; getNormalizedNumberString() then fails
        // verification.
        this(type, string, null, symbolReaderPositionStart, symbolReaderPositionEnd);
    }

    /**
     * Constructor (with normalized number string).
     * @param type                       Token type. Must not be {@code null}.
     * @param string                     Symbols that represent the token. Must not be {@code null}.
     * @param normalizedNumberString     Normalized number string. May be {@code null}.
     * @param symbolReaderPositionStart  Start position. Must not be {@code null}.
     * @param symbolReaderPositionEnd    End position. Must not be {@code null}.
     */
    protected ExpTokenImpl(ExpTokenType type,
                              String string,
                              String normalizedNumberString,
                              ExpSymbolReaderPosition symbolReaderPositionStart,
                              ExpSymbolReaderPosition symbolReaderPositionEnd) {
        // Runs first, so a null type is rejected here as an invalid argument. A normalized string
        // on a type with NumType.NONE is rejected as well.
        Check.checkArgument(tokenTypeLooksOk(type, normalizedNumberString));
        Check.checkNotNull(string);
        Check.mightBeNull(normalizedNumberString);
        Check.checkNotNull(symbolReaderPositionStart);
        Check.checkNotNull(symbolReaderPositionEnd);
        this.type = type;
        this.string = string;
        this.normalizedNumberString = normalizedNumberString;
        this.symbolReaderPositionStart = symbolReaderPositionStart;
        this.symbolReaderPositionEnd = symbolReaderPositionEnd;
    }

    /**
     * Returns the token type.
     * @return Token type. Never returns {@code null}.
     */
    @Override
    public ExpTokenType getType() {
        return type;
    }

    /**
     * Returns the symbol substring that represents the token.
     * @return  Symbol substring that represents the token. Should never return {@code null}.
     */
    @Override
    public String getString() {
        return string;
    }

    /**
     * Returns the normalized number string.
     * @return  Normalized number string. Never returns {@code null}.
     */
    @Override
    public String getNormalizedNumberString() {
        // Only valid for tokens built with a normalized string; for all other tokens verification
        // fails instead of returning null.
        Verify.verifyNotNull(normalizedNumberString);
        return normalizedNumberString;
    }

    /**
     * Returns the start symbol reader position (first symbol of token).
     * @return Start position. Should never return {@code null}.
     */
    @Override
    public ExpSymbolReaderPosition getSymbolReaderPositionStart() {
        return symbolReaderPositionStart;
    }

    /**
     * Returns the end symbol reader position (position after last symbol of token).
     * @return End position. Should never return {@code null}.
     */
    @Override
    public ExpSymbolReaderPosition getSymbolReaderPositionEnd() {
        return symbolReaderPositionEnd;
    }

    /**
     * Returns a token string representation.
     * @return  Token string representation.
     */
    @Override
    public String toString() {
        // For example, a type shown as X with string "<<" at [0|1:1] to [2|1:3] gives "X <<<>
        // [0|1:1] - [2|1:3]".
        return type.toString()
               +" <"+string+"> "
               +symbolReaderPositionStart+" - "+symbolReaderPositionEnd;
    }

    /**
     * Checks that the token contains consistent data in {@code type} and {@code
     * normalizedNumberString}.
     * @param type                    Token type. May be {@code null}.
     * @param normalizedNumberString  Normalized number string. May be {@code null}.
     * @return                        {@code true} is token type and normalized number string look
     *                                ok, {@code false} otherwise.
     */
    private boolean tokenTypeLooksOk(ExpTokenType type, String normalizedNumberString) {
        if (type == null) {
            return false;
        }
        // Without a normalized string, any non-null type is accepted, including number types.
        if (normalizedNumberString == null) {
            return true;
        }
        // A normalized string is allowed only on types whose NumType is not NONE.
        return type.getNumType() != ExpTokenType.NumType.NONE;
    }

}
