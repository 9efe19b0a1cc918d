package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

/**
 * Common base of boolean and time expressions; typed constant values live in the subinterfaces.
 */
public interface GpExpression {
    boolean isConstant();
    String getString();
    int getTag();
    /**
     * Returns a string describing this expression in a format which may be more readable than the output of toString().
     */
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
