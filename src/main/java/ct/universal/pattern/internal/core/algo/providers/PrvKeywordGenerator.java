package ct.universal.pattern.internal.core.algo.providers;

/**
 * Builds event keywords from the 1-based position of a delay, trigger or action phase among all
 * phases.
 */
public interface PrvKeywordGenerator {

    /**
     * Delays have only an end event, while triggers and actions have both a start and an end
     * event.
     */
    String getDelayEndEventKeyword(int phaseIndex);

    String getTriggerStartEventKeyword(int phaseIndex);
    String getTriggerEndEventKeyword(int phaseIndex);

    String getActionStartEventKeyword(int phaseIndex);
    String getActionEndEventKeyword(int phaseIndex);
}
