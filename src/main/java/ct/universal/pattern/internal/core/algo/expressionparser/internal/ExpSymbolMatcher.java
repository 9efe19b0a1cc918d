package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * An {@link ExpSymbolMatcher} instance implements query mechanisms to detect specific symbols or
 * symbol sequences at specific positions. The tokenizer uses those queries to match the data.
 */
class ExpSymbolMatcher {

    /**
     * Lookup tables keyed by the exact symbol string, one per length (1 to 4). A sequence is only
     * looked up in the table of its own length, so "<" never matches inside the 2-symbol table.
     */
    private final Map<String, ExpTokenType> symbolMap;
    private final Map<String, ExpTokenType> symseq2Map;
    private final Map<String, ExpTokenType> symseq3Map;
    private final Map<String, ExpTokenType> symseq4Map;

    /**
     * Constructor.
     * @param knownTokenTypes  Set of all known token types. The token types must be internally
     *                         consistent. The set must not be {@code null}. Elements must
     *                         not be {@code null}.
     */
    protected ExpSymbolMatcher(Collection<ExpTokenType> knownTokenTypes) {
        // A null collection fails here, before any table is filled. An empty collection is
        // accepted and leaves all four tables empty, so every matchesKnown* call then returns
        // false.
        Check.checkNotNull(knownTokenTypes);
        this.symbolMap = new HashMap<>();
        this.symseq2Map = new HashMap<>();
        this.symseq3Map = new HashMap<>();
        this.symseq4Map = new HashMap<>();
        // If two token types share the same string and category, HashMap.put keeps the later one,
        // so iteration order of the collection decides which type a lookup returns.
        for (ExpTokenType tokenType : knownTokenTypes) {
            ExpTokenType.Category category = tokenType.getCategory();
            String string = tokenType.getString();
            // The string length must equal the category's arity (1, 2, 3 or 4), or verification
            // fails. SPECIAL and SYMPAT types are deliberately not stored: they have no fixed
            // string to look up.
            if (category == ExpTokenType.Category.SYMBOL) {
                Verify.verifyNotNull(string);
                Verify.verifyState(string.length() == 1);
                symbolMap.put(string, tokenType);
            } else if (category == ExpTokenType.Category.SYMSEQ2) {
                Verify.verifyNotNull(string);
                Verify.verifyState(string.length() == 2);
                symseq2Map.put(string, tokenType);
            } else if (category == ExpTokenType.Category.SYMSEQ3) {
                Verify.verifyNotNull(string);
                Verify.verifyState(string.length() == 3);
                symseq3Map.put(string, tokenType);
            } else if (category == ExpTokenType.Category.SYMSEQ4) {
                Verify.verifyNotNull(string);
                Verify.verifyState(string.length() == 4);
                symseq4Map.put(string, tokenType);
            } else if (category == ExpTokenType.Category.SPECIAL) {
            } else if (category == ExpTokenType.Category.SYMPAT) {
            } else {
                // Any category not listed above is rejected. A null category also lands here and
                // fails on toString() with a NullPointerException.
                throw new UnhandledCaseException(category.toString());
            }
        }
    }

    /**
     * Returns {@code true} if {@code symbol} represents the special "end-of-data" symbol.
     * @param symbol  The symbol.
     * @return        True if symbol is the special "end-of-data" symbol.
     */
    public boolean isEndOfData(int symbol) {
        // Integer.MAX_VALUE lies far outside the char range (0 to 0xFFFF), so it can never collide
        // with a real symbol read from a string.
        return symbol == ExpSymbolReader.END_OF_DATA;
    }

    /**
     * Returns {@code true} if {@code symbol} represents a special symbol.
     * @param symbol  The symbol.
     * @return        True if symbol is a special symbol.
     */
    public boolean isSpecial(int symbol) {
        // End-of-data is currently the only special symbol. The matchesKnown* methods rely on this
        // check to keep it away from symbolsToString.
        return isEndOfData(symbol);
    }

    /**
     * Returns {@code true} if {@code symbol} represents the tab character (09h).
     * @param symbol  The symbol.
     * @return        True if symbol represents a tab character.
     */
    public boolean isTab(int symbol) {
        return symbol == 0x09;
    }

    /**
     * Returns {@code true} if {@code symbol} represents the space character (20h).
     * @param symbol  The symbol.
     * @return        True if symbol represents a space character.
     */
    public boolean isSpace(int symbol) {
        return symbol == 0x20;
    }

    /**
     * Returns {@code true} if {@code symbol} represents the line feed character (0Ah).
     * @param symbol  The symbol.
     * @return        True if symbol represents a line feed character.
     */
    public boolean isNewLine(int symbol) {
        return symbol == 0x0A;
    }

    /**
     * Returns {@code true} if {@code symbol} represents the form feed character (0Ch).
     * @param symbol  The symbol.
     * @return        True if symbol represents a form feed character.
     */
    public boolean isFormFeed(int symbol) {
        return symbol == 0x0C;
    }

    /**
     * Returns {@code true} if {@code symbol} represents the carriage return character (0Dh).
     * @param symbol  The symbol.
     * @return        True if symbol represents a carriage return character.
     */
    public boolean isCarriageReturn(int symbol) {
        return symbol == 0x0D;
    }

    /**
     * Returns {@code true} if {@code symbol} represents a white-space character (tab, space, new
     * line, form feed, carriage return).
     * @param symbol  The symbol.
     * @return        True if symbol represents a white-space character.
     */
    public boolean isWhiteSpace(int symbol) {
        // Exactly these five characters count as white space. Vertical tab and non-ASCII spaces do
        // not.
        return isTab(symbol)
                || isSpace(symbol)
                || isNewLine(symbol)
                || isFormFeed(symbol)
                || isCarriageReturn(symbol);
    }

    /**
     * Returns {@code true} if {@code symbol} represents the dot character (.).
     * @param symbol  The symbol.
     * @return        True if symbol represents a dot character.
     */
    public boolean isDot(int symbol) {
        // The char literal widens to int, so the comparison works directly on the int symbol. The
        // end-of-data value never equals any character literal.
        return symbol == '.';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the slash character (/).
     * @param symbol  The symbol.
     * @return        True if symbol represents a slash character.
     */
    public boolean isSlash(int symbol) {
        return symbol == '/';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the plus character (+).
     * @param symbol  The symbol.
     * @return        True if symbol represents a plus character.
     */
    public boolean isPlus(int symbol) {
        return symbol == '+';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the minus character (-).
     * @param symbol  The symbol.
     * @return        True if symbol represents a minus character.
     */
    public boolean isMinus(int symbol) {
        return symbol == '-';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the asterisk character (*).
     * @param symbol  The symbol.
     * @return        True if symbol represents an asterisk character.
     */
    public boolean isAsterisk(int symbol) {
        return symbol == '*';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the underscore character (_).
     * @param symbol  The symbol.
     * @return        True if symbol represents an underscore character.
     */
    public boolean isUnderscore(int symbol) {
        return symbol == '_';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the dollar character ($).
     * @param symbol  The symbol.
     * @return        True if symbol represents a dollar character.
     */
    public boolean isDollar(int symbol) {
        return symbol == '$';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the hash character (#).
     * @param symbol  The symbol.
     * @return        True if symbol represents a hash character.
     */
    public boolean isHash(int symbol) {
        return symbol == '#';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the double-quote character (").
     * @param symbol  The symbol.
     * @return        True if symbol represents a double-quote character.
     */
    public boolean isDoubleQuote(int symbol) {
        return symbol == '"';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the back-slash character (\).
     * @param symbol  The symbol.
     * @return        True if symbol represents a back-slash character.
     */
    public boolean isBackSlash(int symbol) {
        return symbol == '\\';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the digit zero (0).
     * @param symbol  The symbol.
     * @return        True if symbol represents the decimal digit 0.
     */
    public boolean isDigitZero(int symbol) {
        return symbol == '0';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character B (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character B.
     */
    public boolean isCharacterB(int symbol) {
        // Both cases are accepted, so prefixes such as "0b" and "0B" are treated alike.
        return symbol == 'b' || symbol == 'B';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character E (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character E.
     */
    public boolean isCharacterE(int symbol) {
        return symbol == 'e' || symbol == 'E';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character F (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character F.
     */
    public boolean isCharacterF(int symbol) {
        return symbol == 'f' || symbol == 'F';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character L (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character L.
     */
    public boolean isCharacterL(int symbol) {
        return symbol == 'l' || symbol == 'L';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character P (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character P.
     */
    public boolean isCharacterP(int symbol) {
        return symbol == 'p' || symbol == 'P';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character U (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character U.
     */
    public boolean isCharacterU(int symbol) {
        return symbol == 'u' || symbol == 'U';
    }

    /**
     * Returns {@code true} if {@code symbol} represents the character X (lower case or upper case).
     * @param symbol  The symbol.
     * @return        True if symbol represents an upper- or lower-case character X.
     */
    public boolean isCharacterX(int symbol) {
        return symbol == 'x' || symbol == 'X';
    }

    /**
     * Returns {@code true} if {@code symbol} represents a binary digit (0 to 1).
     * @param symbol  The symbol.
     * @return        True if symbol represents a binary digit (0 to 1).
     */
    public boolean isBinDigit(int symbol) {
        // Relies on '0' and '1' being adjacent code points; the range covers exactly two symbols.
        return symbol >= '0' && symbol <= '1';
    }

    /**
     * Returns {@code true} if {@code symbol} represents an octal digit (0 to 7).
     * @param symbol  The symbol.
     * @return        True if symbol represents an octal digit (0 to 7).
     */
    public boolean isOctDigit(int symbol) {
        return symbol >= '0' && symbol <= '7';
    }

    /**
     * Returns {@code true} if {@code symbol} represents a decimal digit (0 to 9).
     * @param symbol  The symbol.
     * @return        True if symbol represents a decimal digit (0 to 9).
     */
    public boolean isDecDigit(int symbol) {
        return symbol >= '0' && symbol <= '9';
    }

    /**
     * Returns {@code true} if {@code symbol} represents a hexadecimal digit (0 to 9, A to F,
     * a to f).
     * @param symbol  The symbol.
     * @return        True if symbol represents a hexadecimal digit (0 to 9, A to F, a to f).
     */
    public boolean isHexDigit(int symbol) {
        // && binds tighter than ||, so this reads as: decimal digit, or a to f, or A to F. For
        // example, 'c' and 'C' pass, while 'g' fails.
        return isDecDigit(symbol)
                || symbol >= 'a' && symbol <= 'f'
                || symbol >= 'A' && symbol <= 'F';
    }

    /**
     * Returns {@code true} if {@code symbol} represents an alphabetic character (A to Z, a to z).
     * @param symbol  The symbol.
     * @return        True if symbol represents an alphabetic character (A to Z, a to z).
     */
    public boolean isAlphabeticCharacter(int symbol) {
        // Only ASCII letters qualify. Accented or other Unicode letters return false.
        return symbol >= 'a' && symbol <= 'z'
            || symbol >= 'A' && symbol <= 'Z';
    }

    /**
     * Returns {@code true} if {@code symbol} represents an alphabetic character (A to Z, a to z)
     * or represents an underscore (_).
     * @param symbol  The symbol.
     * @return        True if symbol represents an alphabetic character (A to Z, a to z) or an
     *                underscore (_).
     */
    public boolean isAlphabeticCharacterOrUnderscore(int symbol) {
        return isAlphabeticCharacter(symbol)
            || isUnderscore(symbol);
    }

    /**
     * Returns {@code true} if {@code symbol} represents an identifier character (A to Z, a to z,
     * _, 0 to 9).
     * @param symbol  The symbol.
     * @return        True if symbol represents an identifier character (A to Z, a to z, _, 0 to 9).
     */
    public boolean isIdentifierCharacter(int symbol) {
        // Unlike isAlphabeticCharacterOrUnderscore, digits are allowed here, so this test suits
        // the characters after the first one of an identifier.
        return isAlphabeticCharacterOrUnderscore(symbol)
            || isDecDigit(symbol);
    }

    /**
     * Returns {@code true} if {@code symbol} is '+', '-' or an identifier character.
     * @param symbol  The symbol.
     * @return        {@code true} if symbol is '+' or '-' or if symbol is an identifier character,
     *                {@code false} otherwise.
     */
    public boolean isPlusMinusIdentifierCharacter(int symbol) {
        // Widens the identifier set by '+' and '-'. Used for the symbol that follows '#'.
        return isPlus(symbol) || isMinus(symbol) || isIdentifierCharacter(symbol);
    }

    /**
     * Returns {@code true} if {@code symbol0} represents a hash sign (#) and if {@code symbol1}
     * represents a plus sign, a minus sign or an identifier character.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 is '#' and symbol1 is '+', '-' or an
     *                 identifier character, {@code false} otherwise.
     */
    public boolean isHashAndPlusMinusIdentifierCharacter(int symbol0, int symbol1) {
        // A two-symbol lookahead test. For example, '#' then 'a', '#' then '+', or '#' then '5'
        // returns true, while '#' then ' ' returns false.
        return isHash(symbol0) && isPlusMinusIdentifierCharacter(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} represents a dollar character ($) and if {@code 
     * symbol1} represents an identifier character.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 is '$' and symbol1 is an identifier character,
     *                 {@code false} otherwise.
     */
    public boolean isDollarAndIdentifierCharacter(int symbol0, int symbol1) {
        // For example, '$' then '_' or '$' then '9' returns true. A lone '$' followed by
        // end-of-data returns false.
        return isDollar(symbol0) && isIdentifierCharacter(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} and {@code symbol1} represent a slash character (/).
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         True if symbol 0 and symbol 1 represent a slash character.
     */
    public boolean isSlashSlash(int symbol0, int symbol1) {
        return isSlash(symbol0) && isSlash(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} and {@code symbol1} represent a slash (/) followed
     * by an asterisk (*) character.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 and symbol1 represent a slash (/) followed by an
     *                 asterisk (*) character, {@code false} otherwise.
     */
    public boolean isSlashAsterisk(int symbol0, int symbol1) {
        return isSlash(symbol0) && isAsterisk(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} and {@code symbol1} represent an asterisk (*) followed
     * by a slash (/) character.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 and symbol1 represent an asterisk (*) followed by
     *                 a slash (/) character, {@code false} otherwise.
     */
    public boolean isAsteriskSlash(int symbol0, int symbol1) {
        return isAsterisk(symbol0) && isSlash(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} equals '0' and {@code symbol1} equals 'b' or 'B'.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 equals '0' and symbol1 equals 'b' or 'B',
     *                 {@code false} otherwise.
     */
    public boolean isZeroAndB(int symbol0, int symbol1) {
        // Both symbols must be checked together, because a bare '0' is also a valid decimal digit
        // on its own.
        return isDigitZero(symbol0) && isCharacterB(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} equals '0' and {@code symbol1} equals 'x' or 'X'.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 equals '0' and symbol1 equals 'x' or 'X',
     *                 {@code false} otherwise.
     */
    public boolean isZeroAndX(int symbol0, int symbol1) {
        return isDigitZero(symbol0) && isCharacterX(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} equals '0' and {@code symbol1} equals 'b' or 'B',
     * followed by a binary digit.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @return         {@code true} if {@code symbol0} equals '0', {@code symbol1} equals 'b' or
     *                 'B' and {@code symbol2} equals '0' or '1', {@code false} otherwise.
     */
    public boolean isZeroAndBAndBinDigit(int symbol0, int symbol1, int symbol2) {
        // Requires a binary digit after the prefix. For example, "0b1" matches, but "0b" followed
        // by '2' or by end-of-data does not.
        return isZeroAndB(symbol0, symbol1) && isBinDigit(symbol2);
    }

    /**
     * Returns {@code true} if {@code symbol0} equals '0' and {@code symbol1} equals 'x' or 'X',
     * followed by a hex digit.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @return         {@code true} if {@code symbol0} equals '0', {@code symbol1} equals 'x' or
     *                 'X' and {@code symbol2} is a hex digit, {@code false} otherwise.
     */
    public boolean isZeroAndXAndHexDigit(int symbol0, int symbol1, int symbol2) {
        // For example, "0xF" and "0X9" match, but "0xg" does not.
        return isZeroAndX(symbol0, symbol1) && isHexDigit(symbol2);
    }

    /**
     * Returns {@code true} if {@code symbol0} equals '0' and {@code symbol1} represents a decimal
     * digit.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 is '0' and symbol1 is a decimal digit,
     *                 {@code false} otherwise.
     */
    public boolean isZeroAndDecDigit(int symbol0, int symbol1) {
        // For example, "07" and "00" match, while "0" followed by '.' does not.
        return isDigitZero(symbol0) && isDecDigit(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol0} represents a dot (.) and if {@code symbol1}
     * represents a decimal digit.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if symbol0 is a dot (.) and symbol1 is a decimal digit,
     *                 {@code false} otherwise.
     */
    public boolean isDotAndDecDigit(int symbol0, int symbol1) {
        // For example, ".5" matches, but ".e" and ".." do not.
        return isDot(symbol0) && isDecDigit(symbol1);
    }

    /**
     * Returns {@code true} if {@code symbol} is a known single symbol.
     * @param symbol  The symbol.
     * @return        {@code true} if symbol is a known single symbol.
     */
    public boolean matchesKnownSymbol(int symbol) {
        // Must run before symbolsToString. End-of-data cannot be cast to char and would fail its
        // verification.
        if (isSpecial(symbol)) {
            return false;
        }
        return symbolMap.containsKey(symbolsToString(symbol));
    }

    /**
     * Returns {@code true} if the symbol sequence represents a known 2-symbol substring.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         {@code true} if the symbol sequence represents a known 2-symbol substring.
     */
    public boolean matchesKnownSymseq2(int symbol0, int symbol1) {
        // Every position in the sequence is checked, so a sequence truncated by end of data simply
        // does not match.
        if (isSpecial(symbol0) || isSpecial(symbol1)) {
            return false;
        }
        return symseq2Map.containsKey(symbolsToString(symbol0, symbol1));
    }

    /**
     * Returns {@code true} if the symbol sequence represents a known 3-symbol substring.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @return         {@code true} if the symbol sequence represents a known 3-symbol substring.
     */
    public boolean matchesKnownSymseq3(int symbol0, int symbol1, int symbol2) {
        // The non-short-circuit | gives the same result as ||; all three symbols must be
        // non-special.
        if (isSpecial(symbol0) || (isSpecial(symbol1) | isSpecial(symbol2))) {
            return false;
        }
        return symseq3Map.containsKey(symbolsToString(symbol0, symbol1, symbol2));
    }

    /**
     * Returns {@code true} if the symbol sequence represents a known 4-symbol substring.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @param symbol3  The symbol 3.
     * @return         {@code true} if the symbol sequence represents a known 4-symbol substring.
     */
    public boolean matchesKnownSymseq4(int symbol0, int symbol1, int symbol2, int symbol3) {
        // Any end-of-data symbol among the four rejects the sequence before the string is built.
        if (isSpecial(symbol0) || (isSpecial(symbol1) | isSpecial(symbol2)) || isSpecial(symbol3)) {
            return false;
        }
        return symseq4Map.containsKey(symbolsToString(symbol0, symbol1, symbol2, symbol3));
    }

    /**
     * Returns the type of the known symbol {@code symbol}.
     * @param symbol  The symbol.
     * @return        Token type of symbol.
     */
    public ExpTokenType getTokenTypeOfKnownSymbol(int symbol) {
        // Precondition: the caller has already confirmed the symbol with matchesKnownSymbol.
        // Passing end-of-data fails inside symbolsToString rather than returning null.
        ExpTokenType tokenType = symbolMap.get(symbolsToString(symbol));
        // An unknown symbol fails verification here instead of returning null.
        Verify.verifyNotNull(tokenType);
        return tokenType;
    }

    /**
     * Returns the type of the known symbol sequence {@code symbol0 + symbol1}.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @return         Token type of symbol sequence symbol0 + symbol1.
     */
    public ExpTokenType getTokenTypeOfKnownSymseq2(int symbol0, int symbol1) {
        // Precondition: matchesKnownSymseq2 returned true for the same symbols. Otherwise
        // verification fails.
        ExpTokenType tokenType = symseq2Map.get(symbolsToString(symbol0, symbol1));
        Verify.verifyNotNull(tokenType);
        return tokenType;
    }

    /**
     * Returns the type of the known symbol sequence {@code symbol0 + symbol1 + symbol2}.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @return         Token type of symbol sequence symbol0 + symbol1 + symbol2.
     */
    public ExpTokenType getTokenTypeOfKnownSymseq3(int symbol0, int symbol1, int symbol2) {
        // Precondition: matchesKnownSymseq3 returned true for the same symbols.
        ExpTokenType tokenType = symseq3Map.get(symbolsToString(symbol0, symbol1, symbol2));
        Verify.verifyNotNull(tokenType);
        return tokenType;
    }

    /**
     * Returns the type of the known symbol sequence {@code symbol0 + symbol1 + symbol2 + symbol3}.
     * @param symbol0  The symbol 0.
     * @param symbol1  The symbol 1.
     * @param symbol2  The symbol 2.
     * @param symbol3  The symbol 3.
     * @return         Token type of symbol sequence symbol0 + symbol1 + symbol2 + symbol3.
     */
    public ExpTokenType getTokenTypeOfKnownSymseq4(int symbol0, int symbol1, int symbol2, int symbol3) {
        // Precondition: matchesKnownSymseq4 returned true for the same symbols.
        ExpTokenType tokenType = symseq4Map.get(symbolsToString(symbol0, symbol1, symbol2, symbol3));
        Verify.verifyNotNull(tokenType);
        return tokenType;
    }

    /**
     * Converts the symbols contained in {@code symbols} to a corresponding string.
     * @param symbols  The symbols.
     * @return         String corresponding to the symbols.
     */
    private static String symbolsToString(int ... symbols) {
        char[] characters = new char[symbols.length];
        for (int i = 0; i < symbols.length; i++) {
            characters[i] = (char)symbols[i];
            // The round-trip check rejects any value that does not fit in a char. For example,
            // Integer.MAX_VALUE narrows to 0xFFFF, which differs from the original, so
            // verification fails.
            Verify.verifyState(characters[i] == symbols[i]);
        }
        // An empty argument list yields an empty string; the matchers always pass one to four
        // symbols.
        return new String(characters, 0, characters.length);
    }

}
