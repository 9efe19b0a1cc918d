/*
 * Describes how observation starts: immediately, after N steps, or after event R. Unlike getMode,
 * getEventR and getDurationN carry no non-null note.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

public interface GpStartup {
    enum Mode {
        IMMEDIATE,
        AFTER_N_STEPS,
        AFTER_REACHING_R,
    }
    Mode getMode(); // Non-null.
    GpExpressionBool getEventR();
    GpExpressionTime getDurationN();
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
