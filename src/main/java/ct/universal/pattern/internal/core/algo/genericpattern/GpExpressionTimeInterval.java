package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

/**
 * Built by createExpressionTimeInterval from a lower and an upper bound; both bounds are always
 * returned.
 */
public interface GpExpressionTimeInterval {
    /** Non-null. */
    GpExpressionTime getLb();
    /** Non-null. */
    GpExpressionTime getUb();
    boolean isConstantZero();
    /**
     * Returns a string describing this expression in a format which may be more readable than the output of toString().
     */
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
