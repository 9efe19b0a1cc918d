/*
 * Action phase: all fields and validation come from the shared trigger-or-action base, and this
 * class only supplies the "Action" label for its formatted output.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForAction;

public class GpPhaseForActionImpl extends GpPhaseForTriggerOrActionImpl implements GpPhaseForAction {
    protected GpPhaseForActionImpl(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition,
				    GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap,
				    FormattedStringService formattedStringService) {
	// The argument order must match the base constructor, which checks each expression's type tag,
	// so swapping two boolean expressions fails there.
	super(partialIdentifier, startEvent, endEvent, condition, exitCondition, waitDuration, obsDuration, keywordMap, formattedStringService);
    }
	
    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
	// Produces a header such as Action(a): followed by the indented field lines from the base.
	getFormattedString("Action", formattedStringBuilder);
    }

}
