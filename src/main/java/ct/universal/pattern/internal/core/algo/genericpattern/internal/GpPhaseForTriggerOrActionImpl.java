/*
 * Shared base for trigger, action and ordering-action phases. On top of the end event, exit
 * condition and keyword map held by GpPhaseImpl, it stores a start event, a condition, a wait
 * interval and an observation interval. The constructor rejects any null argument and any
 * expression whose type tag does not match the slot it is passed in. Formatting is shared through
 * a label-taking method that each subclass calls with its own name.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTriggerOrAction;
import ct.universal.pattern.internal.core.algo.util.Check;

abstract class GpPhaseForTriggerOrActionImpl extends GpPhaseImpl implements GpPhaseForTriggerOrAction {
    private final GpExpressionBool startEvent;
    private final GpExpressionBool condition;
    private final GpExpressionTimeInterval waitDuration;
    private final GpExpressionTimeInterval obsDuration;
    
    protected GpPhaseForTriggerOrActionImpl(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition,
	    GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap, FormattedStringService formattedStringService) {
	super(partialIdentifier, endEvent, exitCondition, keywordMap, formattedStringService);
	// Each check pairs a null test with a type-tag test. So passing, say, an end event where the
	// start event belongs fails here, even though both are GpExpressionBool.
	Check.checkNotNull(startEvent);
	Check.checkArgument(startEvent.getType() == GpExpressionBoolType.START_EVENT);
	Check.checkNotNull(condition);
	Check.checkArgument(condition.getType() == GpExpressionBoolType.CONDITION);
	Check.checkNotNull(waitDuration);
	// Both bounds of each interval are checked separately: the wait interval needs
	// WAIT_DURATION_LB and WAIT_DURATION_UB, and the observation interval needs OBS_DURATION_LB
	// and OBS_DURATION_UB.
	Check.checkArgument(waitDuration.getLb().getType() == GpExpressionTimeType.WAIT_DURATION_LB);
	Check.checkArgument(waitDuration.getUb().getType() == GpExpressionTimeType.WAIT_DURATION_UB);
	Check.checkNotNull(obsDuration);
	Check.checkArgument(obsDuration.getLb().getType() == GpExpressionTimeType.OBS_DURATION_LB);
	Check.checkArgument(obsDuration.getUb().getType() == GpExpressionTimeType.OBS_DURATION_UB);
	this.startEvent = startEvent;
	this.condition = condition;
	this.waitDuration = waitDuration;
	this.obsDuration = obsDuration;
    }
		
    @Override
    public GpExpressionBool getStartEvent() {
	return startEvent;
    }
	
    @Override
    public GpExpressionBool getCondition() {
	return condition;
    }

    @Override
    public GpExpressionTimeInterval getWaitDuration() {
	return waitDuration;
    }
	
    @Override
    public GpExpressionTimeInterval getObsDuration() {
	return obsDuration;
    }
	
    /**
     * Writes a header such as Action(a): and then seven indented lines in fixed order; subclasses
     * differ only in the label. The indent is restored at the end, so the next phase starts at the
     * caller's level.
     */
    protected void getFormattedString(String phaseTypeName, FormattedStringBuilder formattedStringBuilder) {
	formattedStringBuilder.appendLine(phaseTypeName + "(" + getPartialIdentifier() + "):");
	formattedStringBuilder.increaseIndent();
	formattedStringBuilder.appendLine("startEvent:    " + getStartEvent().getFormattedString());
	formattedStringBuilder.appendLine("endEvent:      " + getEndEvent().getFormattedString());
	formattedStringBuilder.appendLine("condition:     " + getCondition().getFormattedString());
	formattedStringBuilder.appendLine("exitCondition: " + getExitCondition().getFormattedString());
	formattedStringBuilder.appendLine("waitDuration:  " + getWaitDuration().getFormattedString());
	formattedStringBuilder.appendLine("obsDuration:   " + getObsDuration().getFormattedString());
	formattedStringBuilder.appendLine("keywordMap:    " + getKeywordMap().getFormattedString());
	formattedStringBuilder.decreaseIndent();
    }

}
