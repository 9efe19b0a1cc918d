/*
 * Common view of every phase kind: an identifier, an end event, an exit condition and keyword
 * names, all non-null, plus formatting.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

public interface GpPhase {
    String getPartialIdentifier(); // Non-null.
    GpExpressionBool getEndEvent(); // Non-null.
    GpExpressionBool getExitCondition(); // Non-null.
    GpKeywordMap getKeywordMap(); // Non-null.
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
