/*
 * Describes when a generic pattern activates: a mode, whether activation repeats, and for cyclic
 * modes a delay duration, plus rendering to a formatted string.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

public interface GpActivation {
    enum Mode {
        INIT,
        FIRST,
        CYCLIC_ON_VIOLATION,
        CYCLIC_ON_FULFILLMENT,
        CYCLIC_ON_VIOLATION_AND_FULFILLMENT,
        ;
        /**
         * True for the three CYCLIC_* constants, false for INIT and FIRST.
         */
        public boolean isCyclic() {
            return this != INIT && this != FIRST;
        }
        public boolean isCyclicOnViolation() {
            return this == CYCLIC_ON_VIOLATION || this == CYCLIC_ON_VIOLATION_AND_FULFILLMENT;
        }
        public boolean isCyclicOnFulfillment() {
            return this == CYCLIC_ON_FULFILLMENT || this == CYCLIC_ON_VIOLATION_AND_FULFILLMENT;
        }
    }
    Mode getMode(); // Non-null.
    boolean isCyclic();
    /**
     * The delay that createCyclicActivation takes along with a cyclic mode.
     */
    GpExpressionTime getCyclicDelayDuration();
    String getFormattedString();
    void getFormattedString(FormattedStringBuilder dest);
}
