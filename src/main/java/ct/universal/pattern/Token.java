package ct.universal.pattern;

/**
 * The Token- of the Lexer is this closely related to the Token-class of the C lexer.
 * It is also used by other parsers/lexers for different languages that share some subgrammar.
 *
 */
public class Token {


    private TokenType type;
    private String tokenText;
    private String normalizedTokenText;
    /**
     * Boxed, but only the int constructor sets it, so it is never null here.
     */
    private Integer startIndex;


    /**
     * Constructs new Token.
     *
     * @param type                Type of the token.
     * @param tokenText           Text of the token.
     * @param normalizedTokenText Normalized text of the token.
     * @param startIndex          Start index of the token.
     */
    public Token(TokenType type, String tokenText, String normalizedTokenText, int startIndex) {
        this.type = type;
        this.tokenText = tokenText;
        this.normalizedTokenText = normalizedTokenText;
        this.startIndex = startIndex;
    }

    public TokenType getType() {
        return this.type;
    }

    public String getTokenText() {
        return tokenText;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        // Exclusive end. Start 4 with text "abc" gives 7, which is measured on the raw text, not
        // the normalized text.
        return this.startIndex + tokenText.length();
    }

    public int getLength() {
        // Length of the raw text. The normalized text of a string literal can be shorter.
        return this.tokenText.length();
    }

    /**
     * Returns the normalized token text. The normalization is dependent on the token type.
     * By default the normalized token text is the token text itself.<br>
     * Normalization of ~string literal token:
     * 1. Everything except the content of the string literal is trimmed.
     * 2. Line continuations ('\' followed by line break) are removed.
     * 3. Escape sequences are replaced with the escaped character.
     * 4. Everything that is left is the normalized token text.
     */
    public String getNormalizedTokenText() {
        return normalizedTokenText;
    }


}
