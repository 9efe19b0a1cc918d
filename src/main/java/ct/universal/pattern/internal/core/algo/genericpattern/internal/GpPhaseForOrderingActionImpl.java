/*
 * Ordering-action phase: same fields and checks as trigger and action phases, plus the rule that
 * its wait interval has no finite upper bound. Any such phase makes the enclosing pattern use
 * ORDERING interpretation.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForOrderingAction;
import ct.universal.pattern.internal.core.algo.util.Check;

public class GpPhaseForOrderingActionImpl extends GpPhaseForTriggerOrActionImpl implements GpPhaseForOrderingAction {
	
    protected GpPhaseForOrderingActionImpl(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition,
					GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap, FormattedStringService formattedStringService) {
	super(partialIdentifier, startEvent, endEvent, condition, exitCondition, waitDuration, obsDuration, keywordMap, formattedStringService);
	// Runs after super, which has already rejected a null waitDuration, so this dereference cannot
	// hit null.
	Check.checkArgument(waitDuration.getUb().isConstantPosInf());
    }
	 
    @Override
    public GpExpressionTime getWaitDurationLb() {
	// Only the lower bound carries information here, because the constructor fixed the upper bound
	// at positive infinity.
	return getWaitDuration().getLb();
    }
		
    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
	getFormattedString("OrderingAction", formattedStringBuilder);
    }

}
