package ct.universal.pattern.internal.core.algo.util;

/**
 * Utility class to verify method arguments, to simplify argument handling
 * when implementing the public interface of a class.
 */
public class Arguments {
    private Arguments() {}
    
    /**
     * A tag of 0 still passes expressionTagLooksOk, so NO_EXPRESSION_TAG is accepted by the check.
     */
    public static final int NO_EXPRESSION_TAG = 0;
    public static final int MIN_EXPRESSION_TAG = 1;
    
    // largest unsigned 32 bit value
    public static final long TIME_MAX_VALUE = 4294967295L;

    /**
     * Validates a value intended to get converted to 
     * a Universal Pattern internal representation of time as unsigned 32 bit integer value
     *
     * @param  constantTimeValue unsigned integer value of a constant time
     * @return {@code true} if the constant time value looks ok, {@code false} otherwise.
     */
    public static boolean constantTimeValueLooksOk(long constantTimeValue) {
        // Accepts the inclusive range 0 to 4294967295 (2^32 - 1). A long is needed because the
        // upper half does not fit in a signed int.
        boolean timeValueLooksOk = (constantTimeValue >= 0 && constantTimeValue <= TIME_MAX_VALUE);
        return timeValueLooksOk;
    }
    
    /**
     * Validates a tag which is used to identify a GpExpression.
     * We are not very restrictive here, any non-negative value is accepted.
     * 
     * @param expressionTag the tag to check
     * @return {@code true} if the expressionTag looks ok, {@code false} otherwise.
     */
    public static boolean expressionTagLooksOk(int expressionTag) {
        boolean expressionTagLooksOk = (expressionTag >= 0);
        
        return expressionTagLooksOk;
    }
    
}
