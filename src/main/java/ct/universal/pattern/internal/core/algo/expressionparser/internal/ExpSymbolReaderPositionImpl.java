package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReaderPosition;

/**
 * An {@link ExpSymbolReaderPositionImpl} symbol position stores position information for symbols read
 * from a symbol reader.
 */
class ExpSymbolReaderPositionImpl implements ExpSymbolReaderPosition {

    /**
     * Zero-based offset in 'string' of current character (character that will be returned by one
     * of the peek() or read() functions).
     */
    private final int stringOffset;
    /**
     * Line number of the current character. The number is one-based.
     */
    private final int lineNumber;
    /**
     * Number of the current character, counted for the current line. The number is one-based.
     */
    private final int charNumber;

    /**
     * Constructor.
     * @param stringOffset  Zero-based offset in sequence.
     * @param lineNumber    One-based line number.
     * @param charNumber    One-based number of character in line.
     */
    protected ExpSymbolReaderPositionImpl(int stringOffset, int lineNumber, int charNumber) {
        this.stringOffset = stringOffset;
        this.lineNumber = lineNumber;
        this.charNumber = charNumber;
    }

    /**
     * Returns the position information related to the start of the data stream.
     * @return  Zero-based offset in sequence.
     */
    @Override
    public int getStringOffset() {
        return stringOffset;
    }

    /**
     * Returns the one-based line number.
     * @return  One-based line number.
     */
    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Returns the one-based number of the character in the current line.
     * @return  One-based number of character in line.
     */
    @Override
    public int getCharNumber() {
        return charNumber;
    }

    /**
     * Compares two symbol positions.
     * @param symbolReaderPosition  Second symbol reader position.
     * @return {@code true} if {@code this < symbolReaderPosition}, {@code false} otherwise. Returns 
     *         {@code true} if {@code symbolReaderPosition} is {@code null} (end is greater).
     */
    @Override
    public boolean isSmallerThan(ExpSymbolReaderPosition symbolReaderPosition) {
        // A null argument stands for an open end, so every position is smaller than it.
        if (symbolReaderPosition == null) {
            return true;
        }
        // The string offset decides first: an equal or larger offset is never smaller.
        if (stringOffset >= symbolReaderPosition.getStringOffset()) {
            return false;
        }
        // With a smaller offset, line and char must also order before. For example, [3|1:4] vs
        // [5|2:1] gives true because line 1 < 2.
        if (lineNumber > symbolReaderPosition.getLineNumber()) {
            return false;
        }
        if (lineNumber < symbolReaderPosition.getLineNumber()) {
            return true;
        }
        return charNumber < symbolReaderPosition.getCharNumber();
    }

    /**
     * Compares two symbol positions.
     * @param symbolReaderPosition  Second symbol reader position.
     * @return {@code true} if {@code this > symbolReaderPosition}, {@code false} otherwise. Returns 
     *         {@code true} if {@code symbolReaderPosition} is {@code null}.
     */
    @Override
    public boolean isGreaterThan(ExpSymbolReaderPosition symbolReaderPosition) {
        // A null argument returns true here as well, so a null end compares both smaller and
        // greater.
        if (symbolReaderPosition == null) {
            return true;
        }
        // Mirrors isSmallerThan: an equal offset gives false in both directions.
        if (stringOffset <= symbolReaderPosition.getStringOffset()) {
            return false;
        }
        if (lineNumber < symbolReaderPosition.getLineNumber()) {
            return false;
        }
        if (lineNumber > symbolReaderPosition.getLineNumber()) {
            return true;
        }
        return charNumber > symbolReaderPosition.getCharNumber();
    }

    /**
     * Returns a string representation.
     * @return  String representation.
     */
    @Override
    public String toString() {
        // For example, offset 5, line 2, char 3 gives "[5|2:3]".
        return "["+stringOffset+"|"+lineNumber+":"+charNumber+"]";
    }

}
