/*
 * Models a delay phase, a basic phase whose duration is kept expanded. Collapsing the duration is
 * refused, and a collapsed duration raises the DELAY_DURATION_COLLAPSED error state. Its end event
 * defaults to the expression "0". Its only parser keyword is a DELAY end event per place index,
 * introduced both at load and when the place changes.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.DelayPhase;
import ct.universal.pattern.model.State;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.UniversalPattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class DelayPhaseImpl extends BasicPhaseImpl implements DelayPhase {

	@XmlTransient
	private ExpressionImpl defaultEndEvent;
	
	/**
	 * The implicit superclass constructor has already created the parameters; this only expands
	 * the duration and records the rule's state.
	 */
	public DelayPhaseImpl() { // needed for the deserialization
		// no need to call super, the initialization is already done inside
		initializeDelayPhase();
	}
	
	public DelayPhaseImpl(ExpressionParser expressionParser) {
		super(expressionParser);
		initializeDelayPhase();
		// A new delay phase starts with a duration whose timing expression has empty text.
		getDuration().setValue(new IntervalImpl<TimingExpressionImpl>(
				new TimingExpressionImpl(false, "", TimeUnit.DEFAULT, expressionParser)));
	}
	
	private void initializeDelayPhase() {
		getDuration().expandUndefined();
		checkIsDelayDurationNonExpanded();
	}


	@Override
	public DefaultValueProvider<ExpressionImpl> getDefaultProviderForEndEvent() {
		return () -> {
			// The lambda reads defaultEndEvent only when invoked, so it works even though the
			// superclass calls this method before this class's fields are initialized.
			if (defaultEndEvent==null) {
				defaultEndEvent = new ExpressionImpl("0", expressionParser);
			}
			return defaultEndEvent;
		};
	}

	@Override
	public void collapseDurationAndResetToDefault() {
		throw new UnsupportedOperationException("Collapsing the duration of a Delay Phase is not supported "
				+ "to avoid implicit infinite delays.");
	}
	
	@ConsistencyRule
	protected void checkIsDelayDurationNonExpanded() {
		boolean consistent = true;
		if (getDuration().getState()==State.COLLAPSED_DEFAULT) {
			consistent = false;
		}
		// The error flag is set when the duration is collapsed and cleared otherwise.
		getErrorHandler().setState(UPConsistencyRuleType.DELAY_DURATION_COLLAPSED, !consistent);
	}
	
	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		// The end keyword is registered before the superclass re-initializes the expressions that
		// may use it.
		if (getPlaceIdx().getValue() != null) {
			expressionParser.introduceUpEventKeyword(getPlaceIdx().getValue(), UpEventKeyword.UpPhaseType.DELAY, UpEventKeyword.UpEventType.END_EVENT);
		}
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
	}
	
	@Override
	protected UpEventKeyword createEndEventKeyword(Integer newPlaceIndex) {
		return expressionParser.introduceUpEventKeyword(newPlaceIndex, UpEventKeyword.UpPhaseType.DELAY, UpEventKeyword.UpEventType.END_EVENT);
	}

	@Override
	public UniversalPattern.PhaseType getType() {
		return UniversalPattern.PhaseType.DELAY;
	}
}
