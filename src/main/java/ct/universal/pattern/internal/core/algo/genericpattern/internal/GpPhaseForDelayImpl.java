/*
 * Delay phase: unlike trigger and action phases, it has no start event, condition or wait
 * interval. It holds only an end event, an exit condition, a keyword map and a single upper-bound
 * duration. The base class validates the shared fields, and this class adds the duration and its
 * own output layout.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForDelay;
import ct.universal.pattern.internal.core.algo.util.Check;

public class GpPhaseForDelayImpl extends GpPhaseImpl implements GpPhaseForDelay {
    private final GpExpressionTime durationUb;

    protected GpPhaseForDelayImpl(String partialIdentifier, GpExpressionBool endEvent, GpExpressionBool exitCondition, GpExpressionTime durationUb,
				GpKeywordMap keywordMap, FormattedStringService formattedStringService) {
	super(partialIdentifier, endEvent, exitCondition, keywordMap, formattedStringService);
	Check.checkNotNull(durationUb);
	// The duration must carry the observation-duration upper-bound type tag, so a lower-bound or
	// other time expression is rejected.
	Check.checkArgument(durationUb.getType() == GpExpressionTimeType.OBS_DURATION_UB);
	this.durationUb = durationUb;
    }

    @Override
    public GpExpressionTime getDurationUb() {
	return durationUb;
    }
	
    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
	formattedStringBuilder.appendLine("Delay(" + getPartialIdentifier() + "):"); // e.g. "Delay(a):"
	formattedStringBuilder.increaseIndent();
	// Labels are padded so the values line up in one column, matching the trigger-or-action
	// layout.
	formattedStringBuilder.appendLine("endEvent:      " + getEndEvent().getFormattedString());
	formattedStringBuilder.appendLine("exitCondition: " + getExitCondition().getFormattedString());
	formattedStringBuilder.appendLine("duration:      " + getDurationUb().getFormattedString());
	formattedStringBuilder.appendLine("keywordMap:    " + getKeywordMap().getFormattedString());
	formattedStringBuilder.decreaseIndent();
    }

}
