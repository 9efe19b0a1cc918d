package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

/**
 * Keywords naming the start and end events of a phase.
 */
public interface GpKeywordMap {
    /**
     * Both keywords come from createKeywordMap, start keyword first.
     */
    String getStartEventKeyword(); // Non-null.
    String getEndEventKeyword(); // Non-null.
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
