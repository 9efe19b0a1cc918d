/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: one scanned token with its raw text, normalized text and 0-based start.
 */
package ct.propertyparser;

public final class TokenSTO {

    private final TokenType type;
    private final String tokenText;
    private final String normalizedTokenText;
    private final int startIndex;

    TokenSTO(TokenType type, String tokenText, String normalizedTokenText, int startIndex) {
        this.type = type;
        this.tokenText = tokenText;
        this.normalizedTokenText = normalizedTokenText;
        this.startIndex = startIndex;
    }

    public TokenType getType() {
        return type;
    }

    public String getTokenText() {
        return tokenText;
    }

    /** Differs from the token text only for string literals: their unescaped content. */
    public String getNormalizedTokenText() {
        return normalizedTokenText;
    }

    public int getStartIndex() {
        return startIndex;
    }
}
