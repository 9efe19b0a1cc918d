package ct.universal.pattern.internal.core.algo.providers;

/**
 * Builds event keywords from the zero-or-more index of a delay, trigger or action.
 */
public interface PrvKeywordGenerator {

    /**
     * Delays have only an end event, while triggers and actions have both a start and an end
     * event.
     */
    String getDelayEndEventKeyword(int delayIndex);

    String getTriggerStartEventKeyword(int triggerIndex);
    String getTriggerEndEventKeyword(int triggerIndex);

    String getActionStartEventKeyword(int actionIndex);
    String getActionEndEventKeyword(int actionIndex);
}
