/*
 * Trigger phase: fields and validation live in the shared trigger-or-action base, and this class
 * only supplies the "Trigger" label used in its formatted output.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTrigger;

public class GpPhaseForTriggerImpl extends GpPhaseForTriggerOrActionImpl implements GpPhaseForTrigger {
		
    protected GpPhaseForTriggerImpl(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition,
				    GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap, FormattedStringService formattedStringService) {
	// The base constructor checks the type tag of every expression, so the arguments must stay in
	// this order.
	super(partialIdentifier, startEvent, endEvent, condition, exitCondition, waitDuration, obsDuration, keywordMap, formattedStringService);
    }
	
    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
	// Output starts with a header such as Trigger(a): before the indented field lines.
	getFormattedString("Trigger", formattedStringBuilder);
    }

}
