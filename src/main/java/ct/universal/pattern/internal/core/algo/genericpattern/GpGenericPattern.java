/*
 * Top-level pattern combining a name, activation, startup, global scope and phase list, read under
 * either a progress or an ordering interpretation.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

import java.util.List;

public interface GpGenericPattern {
    enum Interpretation {
        PROGRESS,
        ORDERING,
    }
    String getName(); // Non-null.
    GpActivation getActivation(); // Non-null.
    GpStartup getStartup(); // Non-null.
    GpGlobalScope getGlobalScope(); // Non-null.
    Interpretation getInterpretation(); // Non-null.
    List<GpPhase> getPhases();
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
