/*
 * Locates a point in symbol reader input by string offset, line and character number, and orders
 * two such positions.
 */
package ct.universal.pattern.internal.core.algo.expressionparser;

public interface ExpSymbolReaderPosition {
    /**
     * @return corresponding to the symbol offset
     */
    int getStringOffset();
    int getLineNumber();
    int getCharNumber();

    boolean isSmallerThan(ExpSymbolReaderPosition other);
    boolean isGreaterThan(ExpSymbolReaderPosition other);
}
