package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * An {@link ExpSymbolReaderImpl} instance implements functions to read symbols from a string.
 */
class ExpSymbolReaderImpl implements ExpSymbolReader {

    private final ExpFactory factory;
    private final String string;
    /**
     * Zero-based offset in 'string' of current character (character that will be returned by one
     * of the peek() or read() functions).
     */
    private int stringOffset;
    /**
     * Line number of the current character. The number is one-based.
     */
    private int lineNumber;
    /**
     * Number of the current character, counted for the current line. The number is one-based.
     */
    private int charNumber;

    /**
     * Constructor.
     * @param factory  Factory.
     * @param string   String of symbols. Must not be {@code null}.
     */
    public ExpSymbolReaderImpl(ExpFactory factory, String string) {
        Check.checkNotNull(factory);
        Check.checkNotNull(string);
        this.factory = factory;
        this.string = string;
        // The constructor and reset() share one initialisation, so a fresh reader and a reset
        // reader start at offset 0, line 1, char 1.
        reset();
    }

    /**
     * Resets the reader to the initial position (start of sequence).
     */
    @Override
    public void reset() {
        stringOffset = 0;
        lineNumber = 1;
        charNumber = 1;
    }

    /**
     * Returns the next symbol (without changing the internal position). Equivalent to
     * {@code peek(0)}.
     * @return          Symbol.
     */
    @Override
    public int peek() {
        return peek(0);
    }

    /**
     * Returns the symbol at offset {@code offset} from the current offset (without changing the 
     * internal position).
     * @param offset     Offset relative to current position. 0 = current symbol. Must not be
     *                   negative.
     * @return           Symbol, or the end-of-data symbol ({@code Integer.MAX_VALUE}).
     */
    @Override
    public int peek(int offset) {
        Check.checkArgument(offset >= 0);
        // The subtraction avoids the overflow that stringOffset + offset could cause for large
        // offsets. For example, with "ab", stringOffset 1 and offset 1, the test 1 < 1 fails, so
        // end-of-data is returned.
        if (stringOffset < string.length() - offset) {
            return string.charAt(stringOffset + offset);
        } else {
            return END_OF_DATA;
        }
    }

    /**
     * Returns the next symbol and changes the internal position by one symbol. At the end of the
     * string the end-of-data symbol ({@code Integer.MAX_VALUE}) is returned.
     * @return           Symbol.
     */
    @Override
    public int read() {
        // At the end, neither the offset nor the counters advance, so repeated reads keep
        // returning end-of-data.
        if (stringOffset < string.length()) {
            char character = string.charAt(stringOffset);
            ++stringOffset;
            // The counter is incremented first and then reset on '\n'. The character after a
            // newline therefore gets char number 1 on the next line.
            ++charNumber;
            if (character == '\n') {
                charNumber = 1;
                ++lineNumber;
            }
            return character;
        } else {
            return END_OF_DATA;
        }
    }

    /**
     * Returns the position information of the current symbol.
     * @return  Position information.
     */
    @Override
    public ExpSymbolReaderPosition getPosition() {
        // Creates a new snapshot each call, so later reads do not change positions already handed
        // out.
        return factory.createSymbolReaderPosition(stringOffset, lineNumber, charNumber);
    }

}
