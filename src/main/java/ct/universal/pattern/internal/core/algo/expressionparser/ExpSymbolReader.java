package ct.universal.pattern.internal.core.algo.expressionparser;

public interface ExpSymbolReader {
    /**
     * Value reported to indicate the end of the data.
     */
    int END_OF_DATA = Integer.MAX_VALUE;

    /**
     * Resets this symbol reader to the beginning of the represented data.
     */
    void reset();

    /**
     * Looks ahead without consuming. The end is reported as END_OF_DATA, which lies above every
     * Unicode code point.
     */
    int peek();

    int peek(int n);

    int read();

    ExpSymbolReaderPosition getPosition();
}
