/*
 * Wraps the global scope duration; GpEventType names the events that are masked once this scope
 * expires.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

public interface GpGlobalScope {
    /** Non-null. */
    GpExpressionTime getDuration();
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
