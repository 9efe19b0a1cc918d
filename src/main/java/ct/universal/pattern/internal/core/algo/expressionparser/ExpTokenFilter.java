package ct.universal.pattern.internal.core.algo.expressionparser;

/**
 * Filter over the {@link ExpToken}s of a token stream.
 */
public interface ExpTokenFilter extends ExpTokenizer {
    /**
     * Controls whether the two-character shift tokens << and >> are split.
     */
    boolean getSplitShiftTokens();

    void setSplitShiftTokens(boolean splitShiftTokens);
}
