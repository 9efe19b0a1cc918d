/*
 * Models a phase with an interpretation mode, a wait-duration interval, a start event and a
 * condition, each held in a ParameterImpl that is registered as a child of the phase's error
 * handler and has a default provider. Defaults are computed lazily and cached: the wait-duration
 * default depends on the current interpretation mode, and the start- and end-event defaults are
 * copies of the condition. Each mutator first changes a parameter's value or state and then
 * re-runs the consistency rules that change can affect, and each rule sets or clears a flag on an
 * error handler. A deserialized phase needs recursivelyInitializeAfterLoad to reattach children,
 * providers and parser and to run the rules.
 */
package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.InterpretationMode;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.State;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class FullPhaseImpl extends BasicPhaseImpl implements FullPhaseExt {
	/**
	 * Keyword currently used for this phase's start event in the expression parser; it is null
	 * until a place index exists and is replaced in updateKeywordsInExpressionParser.
	 */
	@XmlTransient
	private UpEventKeyword startEventKeyword = null;

	@XmlTransient
	protected final static DefaultValueProvider<InterpretationMode> DEFAULT_PROVIDER_INTERPRETATION_MODE = () ->	
		InterpretationMode.PROGRESS;
	/**
	 * Starts with PROGRESS both as its value and as its default, so the wait-duration provider
	 * below finds a mode at first use.
	 */
	@XmlElement
 	private ParameterImpl<InterpretationMode> interpretationMode = new ParameterImpl<InterpretationMode>(InterpretationMode.PROGRESS, DEFAULT_PROVIDER_INTERPRETATION_MODE);

	/**
	 * Cached PROGRESS default for the wait duration; the provider creates it once and then hands
	 * out the same object.
	 */
	@XmlTransient
	IntervalImpl<TimingExpressionImpl> defaultWaitDurationProgress;
	
	/**
	 * Cached ORDERING default for the wait duration; it is kept apart from the PROGRESS one so
	 * that switching modes does not rebuild it.
	 */
	@XmlTransient
	IntervalImpl<TimingExpressionImpl> defaultWaitDurationOrdering;
	
	/**
	 * An instance field, not static, because it reads expressionParser and the caches. It is
	 * declared above waitDuration so that it is already set when the waitDuration initializer
	 * runs. The mode is read on each call, so the default follows mode changes: PROGRESS yields
	 * the single value "0", and ORDERING yields an interval from "0" to an infinite upper bound.
	 */
	@XmlTransient
	protected final DefaultValueProvider<IntervalImpl<TimingExpressionImpl>> DEFAULT_PROVIDER_WAIT_DURATION = () -> {
		InterpretationMode interpretation = getInterpretationMode().getValue();
		if (interpretation == InterpretationMode.PROGRESS) {
			if (defaultWaitDurationProgress == null) {
				defaultWaitDurationProgress = new IntervalImpl<>(new TimingExpressionImpl(false, "0", TimeUnit.DEFAULT, expressionParser));
			}
			return defaultWaitDurationProgress;
		} else if (interpretation == InterpretationMode.ORDERING) {
			if (defaultWaitDurationOrdering == null) {
				defaultWaitDurationOrdering = new IntervalImpl<>(
						true, new TimingExpressionImpl(false, "0", TimeUnit.DEFAULT, expressionParser),
						true, new TimingExpressionImpl(true, null, TimeUnit.DEFAULT, expressionParser)
						);
			}
			return defaultWaitDurationOrdering;
		} else {
			// Reached for any other mode value, including null.
			throw new IllegalStateException("Unknown interpretation: "+interpretation);
		}
	};
	@XmlElement
	private ParameterImpl<IntervalImpl<TimingExpressionImpl>> waitDuration = new ParameterImpl<IntervalImpl<TimingExpressionImpl>>(DEFAULT_PROVIDER_WAIT_DURATION);

	/**
	 * Its default comes from the condition (see getDefaultProviderForStartEvent).
	 */
	@XmlElement
	private ParameterImpl<ExpressionImpl> startEvent = new ParameterImpl<>(getDefaultProviderForStartEvent());
	@XmlTransient
	ExpressionImpl defaultCondition;
	/**
	 * Default condition is the expression "1", created on first use and then reused; it is
	 * declared before condition for the same initializer-order reason as the wait-duration
	 * provider.
	 */
	@XmlTransient
	protected final DefaultValueProvider<ExpressionImpl> DEFAULT_PROVIDER_CONDITION = () -> {
		if (defaultCondition == null) {
			defaultCondition = new ExpressionImpl("1", expressionParser);
		}
		return defaultCondition;
	};
	@XmlElement
	private ParameterImpl<ExpressionImpl> condition = new ParameterImpl<>(DEFAULT_PROVIDER_CONDITION);
	
	/**
	 * Gives the activation-mode parameter, which is held outside this phase;
	 * checkInitFirstWaitIsZero reads it. It stays null after the no-argument constructor until the
	 * setter runs.
	 */
	@XmlTransient
	protected Supplier<Parameter<ActivationMode>> activationModeParameterSupplier;

	/**
	 * Creates a phase without expression parser; the condition starts expanded but undefined.
	 */
	protected FullPhaseImpl() {
		// No parser is available here, so no value is set, nothing is registered with the error
		// handler and no rule runs; recursivelyInitializeAfterLoad does that work later.
		condition.expandUndefined();
	}

	/**
	 * The supplier is stored before the checks because checkInitFirstWaitIsZero calls it. The
	 * condition is given an explicit empty expression, so it is not the collapsed "1" default.
	 * Children are registered before the rules run so that the rule flags reach the phase's error
	 * handler.
	 */
	public FullPhaseImpl(ExpressionParser expressionParser, Supplier<Parameter<ActivationMode>> activationModeParameterSupplier) {
		super(expressionParser);
		this.activationModeParameterSupplier = activationModeParameterSupplier;
		condition.expandUndefined();
		condition.setValue(new ExpressionImpl("", expressionParser));
		initializeFullPhaseImpl();
		checkWaitPhaseUpperBoundOrdering();
		checkNoForwardReferences();
		checkInitFirstWaitIsZero();
		checkDurationAtMostTwoButNontrivialCondition();
	}

	/**
	 * Final, and called both from the constructor and after a full (not reparse-only) load.
	 * Setting the providers again makes deserialized parameter objects use this instance's
	 * providers.
	 */
	final protected void initializeFullPhaseImpl() {
		getErrorHandler().addChild(interpretationMode);
		getErrorHandler().addChild(waitDuration);
		getErrorHandler().addChild(startEvent);
		getErrorHandler().addChild(condition);
		
		interpretationMode.setDefaultProvider(DEFAULT_PROVIDER_INTERPRETATION_MODE);
		waitDuration.setDefaultProvider(DEFAULT_PROVIDER_WAIT_DURATION);
		startEvent.setDefaultProvider(getDefaultProviderForStartEvent());
		condition.setDefaultProvider(DEFAULT_PROVIDER_CONDITION);
	}

	public void setActivationModeParameterSupplier(Supplier<Parameter<ActivationMode>> activationModeParameterSupplier) {
		this.activationModeParameterSupplier = activationModeParameterSupplier;
	}

	@Override
	public ParameterImpl<InterpretationMode> getInterpretationMode() {
		return interpretationMode;
	}

	@Override
	public ParameterImpl<IntervalImpl<TimingExpressionImpl>> getWaitDuration() {
		return waitDuration;
	}

	@Override
	public ParameterImpl<ExpressionImpl> getStartEvent() {
		return startEvent;
	}

	@Override
	public ParameterImpl<ExpressionImpl> getCondition() {
		return condition;
	}

	/**
	 * Renaming keywords can change which place an expression refers to, so the forward-reference
	 * rule is run again after the rename.
	 */
	@Override
	public void updateUpEventKeywordsInExpressions(Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword) {
		super.updateUpEventKeywordsInExpressions(oldEventKeywordToNewEventKeyword);
		getWaitDuration().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		getStartEvent().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		getCondition().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		checkNoForwardReferences();
	}

	/**
	 * In ORDERING mode the wait duration is expanded as an interval. Otherwise it becomes a single
	 * explicit "0"; setWaitDurationValue already runs the rules, and the calls after it run them
	 * once more.
	 */
	@Override
	public void expandWaitDuration() {
		if (InterpretationMode.ORDERING == getInterpretationMode().getValue()) {
			expandWaitDurationInterval();
			return;
		}
		getWaitDuration().expandUndefined();
		setWaitDurationValue(new TimingExpressionImpl(false, "0", TimeUnit.DEFAULT, expressionParser));
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
	}
	
	/**
	 * The default restored here depends on the interpretation mode at this moment (see
	 * DEFAULT_PROVIDER_WAIT_DURATION).
	 */
	@Override
	public void collapseWaitDurationAndResetToDefault() {
		getWaitDuration().collapseToDefault();
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
	}
	
	/**
	 * Wraps the timing expression in a single-point interval. Preconditions throws
	 * IllegalArgumentException for any implementation other than TimingExpressionImpl, and
	 * checkSameExpressionParser rejects expressions built with another parser.
	 */
	@Override
	public void setWaitDurationValue(TimingExpression waitDurationTimingExpression) {
		Preconditions.checkArgument(waitDurationTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)waitDurationTimingExpression);
		getWaitDuration().setValue(new IntervalImpl<>((TimingExpressionImpl) waitDurationTimingExpression));
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkWaitPhaseUpperBoundOrdering();
		checkInitFirstWaitIsZero();
		checkInfiniteOnWaitDuration();
	}

	@Override
	public void expandWaitDurationInterval() {
		// make sure an explicit interval value is set before expanding it
		switch (getWaitDuration().getState()) {
		// Copies the cached mode default so that expand() below does not change
		// defaultWaitDurationProgress or defaultWaitDurationOrdering, which other reads share.
		case COLLAPSED_DEFAULT:
			IntervalImpl<TimingExpressionImpl> currentValue = getWaitDuration().getValue();
			IntervalImpl<TimingExpressionImpl> value = new IntervalImpl<>(
					currentValue.isExpanded(), currentValue.isLowerDefined(), currentValue.getLower(), currentValue.isUpperDefined(), currentValue.getUpper());
			getWaitDuration().setValue(value);
			break;
		// An undefined parameter gets a fresh empty interval; a DEFINED value matches no case and
		// is expanded in place.
		case EXPANDED_UNDEFINED:
			getWaitDuration().setValue(new IntervalImpl<>());
			break;
		}
		getWaitDuration().getValue().expand();

		// A missing lower bound is seeded from the upper bound. For example, upper "5" gives lower
		// "5", so the interval is [5,5]. An infinite upper gives an infinite lower with an empty
		// expression.
		if (!getWaitDuration().getValue().isLowerDefined()) {
			String expr = "";
			if (!getWaitDuration().getValue().getUpper().isInfinite()) {
				expr = getWaitDuration().getValue().getUpper().getExpression();
			}
			TimingExpressionImpl lower = new TimingExpressionImpl(
					getWaitDuration().getValue().getUpper().isInfinite(), expr, getWaitDuration().getValue().getUpper().getTimeUnit(), expressionParser);
			setWaitDurationLowerBound(lower);
		}
		// The value was changed in place, so old and new are the same object; the call only tells
		// listeners to refresh.
		getWaitDuration().fireListeners(getWaitDuration().getValue(), getWaitDuration().getValue());
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
	}

	@Override
	public void collapseWaitDurationIntervalAndSetValueToUpperBound() {
		// ORDERING mode has no point value to collapse to, so the wait duration goes back to its
		// default.
		if (InterpretationMode.ORDERING == getInterpretationMode().getValue()) {
			collapseWaitDurationAndResetToDefault();
			return;
		}
		// previous state: DEFINED EXPANDED
		Preconditions.checkState(getWaitDuration().getState() == State.DEFINED && getWaitDuration().getValue().isExpanded());
		// Requires a DEFINED, expanded interval, otherwise Preconditions throws
		// IllegalStateException. For example, [2,5] collapses to the single value 5.
		getWaitDuration().getValue().collapseAndSetBothBoundsToUpper();
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
		getWaitDuration().fireListeners(getWaitDuration().getValue(), getWaitDuration().getValue());
	}

	@Override
	public void setWaitDurationLowerBound(TimingExpression waitDurationLowerBoundTimingExpression) {
		Preconditions.checkArgument(waitDurationLowerBoundTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)waitDurationLowerBoundTimingExpression);
		// Passes a getter for the parameter and a function that selects setLower on the
		// parameter's current interval; the shared helper applies the bound.
		setIntervalParameterBound(this::getWaitDuration, param -> param.getValue()::setLower, (TimingExpressionImpl) waitDurationLowerBoundTimingExpression);
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
	}
	
	@Override
	public void setWaitDurationUpperBound(TimingExpression waitDurationUpperBoundTimingExpression) {
		Preconditions.checkArgument(waitDurationUpperBoundTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)waitDurationUpperBoundTimingExpression);
		setIntervalParameterBound(this::getWaitDuration, param -> param.getValue()::setUpper, (TimingExpressionImpl) waitDurationUpperBoundTimingExpression);
		getWaitDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkWaitPhaseUpperBoundOrdering();
		checkInitFirstWaitIsZero();
		checkWaitPhaseUpperBoundOrdering();
		checkInfiniteOnWaitDuration();
	}

	/**
	 * Unlike the wait duration, this has no interpretation-mode branch, and both bounds are always
	 * overwritten.
	 */
	@Override
	public void expandDurationInterval() {
		// make sure an explicit interval value is set before expanding it
		switch (getDuration().getState()) {
		case COLLAPSED_DEFAULT:
			// a copy, so that expand() leaves the cached default (defaultDuration) collapsed
			IntervalImpl<TimingExpressionImpl> currentValue = getDuration().getValue();
			IntervalImpl<TimingExpressionImpl> value = new IntervalImpl<>(
					currentValue.isExpanded(), currentValue.isLowerDefined(), currentValue.getLower(), currentValue.isUpperDefined(), currentValue.getUpper());
			getDuration().setValue(value);
			break;
		case EXPANDED_UNDEFINED:
			getDuration().setValue(new IntervalImpl<>());
			break;
		}
		getDuration().getValue().expand();

		// Both bounds become fresh copies of the upper bound. For example, upper "3" gives [3,3],
		// and an infinite upper gives two infinite bounds with empty expressions. Separate objects
		// are used so that editing one bound later leaves the other unchanged.
		boolean inf = getDuration().getValue().getUpper().isInfinite();
		String expr = inf ? "" : getDuration().getValue().getUpper().getExpression();
		TimeUnit unit = getDuration().getValue().getUpper().getTimeUnit();
		getDuration().getValue().setLower(new TimingExpressionImpl(inf, expr, unit, expressionParser));
		getDuration().getValue().setUpper(new TimingExpressionImpl(inf, expr, unit, expressionParser));
		
		getDuration().fireListeners(getDuration().getValue(), getDuration().getValue());
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}

	@Override
	public void collapseDurationIntervalAndSetValueToUpperBound() {
		// previous state: DEFINED EXPANDED
		Preconditions.checkState(getDuration().getState() == State.DEFINED && getDuration().getValue().isExpanded());
		getDuration().getValue().collapseAndSetBothBoundsToUpper();
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		getDuration().fireListeners(getDuration().getValue(), getDuration().getValue());
	}

	@Override
	public void setDurationLowerBound(TimingExpression durationLowerBoundTimingExpression) {
		Preconditions.checkArgument(durationLowerBoundTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)durationLowerBoundTimingExpression);
		// Only the duration rules are re-run here; none of the wait-duration rules depend on the
		// duration.
		setIntervalParameterBound(this::getDuration, param -> param.getValue()::setLower, (TimingExpressionImpl) durationLowerBoundTimingExpression);
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	@Override
	public void setDurationUpperBound(TimingExpression durationUpperBoundTimingExpression) {
		Preconditions.checkArgument(durationUpperBoundTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)durationUpperBoundTimingExpression);
		setIntervalParameterBound(this::getDuration, param -> param.getValue()::setUpper, (TimingExpressionImpl) durationUpperBoundTimingExpression);
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}

	@Override
	public void expandStartEvent() {
		// The start event becomes an explicit empty expression. Listeners are told that it changed
		// from the condition-derived default to that value.
		getStartEvent().expandUndefined();
		getStartEvent().setValue(new ExpressionImpl("", expressionParser));
		getStartEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		getStartEvent().fireListeners(getDefaultProviderForStartEvent().getDefaultValue(), getStartEvent().getValue());
	}

	@Override
	public void collapseStartEventAndResetToDefault() {
		// The old value is captured before collapsing so that listeners see the real change of
		// value.
		ExpressionImpl oldExpression = getStartEvent().getValue();
		getStartEvent().collapseToDefault();
		getStartEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		getStartEvent().fireListeners(oldExpression, getDefaultProviderForStartEvent().getDefaultValue());
	}
	
	@Override
	public void setStartEventValue(Expression startEventExpression) {
		// Same type and parser checks as the other setters; the start event feeds only the
		// forward-reference and short-duration rules.
		Preconditions.checkArgument(startEventExpression instanceof ExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)startEventExpression);
		getStartEvent().setValue((ExpressionImpl) startEventExpression);
		getStartEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	@Override
	public void expandCondition() {
		getCondition().expandUndefined();
		getCondition().setValue(new ExpressionImpl("", expressionParser));
		getCondition().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}

	@Override
	public void collapseConditionAndResetToDefault() {
		getCondition().collapseToDefault();
		getCondition().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	@Override
	public void setConditionValue(Expression conditionExpression) {
		Preconditions.checkArgument(conditionExpression instanceof ExpressionImpl);
		checkSameExpressionParser((HasExpressionParser)conditionExpression);
		getCondition().setValue((ExpressionImpl) conditionExpression);
		getCondition().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		// Clearing both caches makes the next default read copy the new condition, even when its
		// text equals the old text.
		this.endEventDefault = null;
		this.startEventDefault = null;
	}

	@Override
	public DefaultValueProvider<ExpressionImpl> getDefaultProviderForEndEvent() {
		// The end-event default is built from the condition on first read and then cached. Later
		// reads return the same cached object until setConditionValue resets endEventDefault to
		// null or the condition's text changes in place (e.g. by a rename). While the condition
		// has no value (inside expandCondition) the cached object is kept.
		return () -> {
			// the condition defines the default of the end event
			ExpressionImpl expression = getCondition().getValue();
			// Compares expression text, not identity. For example, if "x>0" is cached and the
			// condition's text becomes "y>0", the next read makes a new copy.
			if (endEventDefault == null || expression != null && !endEventDefault.getExpression().equals(expression.getExpression())) {
				endEventDefault = expression.copy();
			}
			return endEventDefault;
		};
	}
	
	@XmlTransient
	private ExpressionImpl endEventDefault;

	/**
	 * Same logic as the end-event provider, but with its own cache, so the start and end defaults
	 * are separate objects.
	 */
	public DefaultValueProvider<ExpressionImpl> getDefaultProviderForStartEvent() {
		return () -> {
			// the condition defines the default of the start event (as well)
			ExpressionImpl expression = getCondition().getValue();
			if (startEventDefault == null || expression != null && !startEventDefault.getExpression().equals(expression.getExpression())) {
				startEventDefault = expression.copy();
			}
			return startEventDefault;
		};
	}
	
	@XmlTransient
	private ExpressionImpl startEventDefault;
	
	/**
	 * super runs first to restore the base parameters and parser. Children are reparsed before the
	 * rules run so that the rules see parsed values. With onlyReparse, children and providers are
	 * left as they are.
	 */
	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		if (!onlyReparse) {
			initializeFullPhaseImpl();
		}
		getCondition().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getInterpretationMode().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getStartEvent().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getWaitDuration().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		checkWaitPhaseUpperBoundOrdering();
		checkNoForwardReferences();
		checkInitFirstWaitIsZero();
		checkDurationAtMostTwoButNontrivialCondition();
		checkInfiniteOnWaitDuration();
	}
	
	/**
	 * Flags ORDERING_MAX_BOUND_INFINITE in ORDERING mode when the wait interval's upper bound is
	 * present and not infinite. For example, [0,10] sets the flag and [0,∞) clears it. In any
	 * other mode the flag is cleared.
	 */
	@ConsistencyRule
	protected void checkWaitPhaseUpperBoundOrdering() {
		boolean consistent = true;
		if (getInterpretationMode().getValue() == InterpretationMode.ORDERING) {
			IntervalImpl<TimingExpressionImpl> waitPhase = getWaitDuration().getValue();
			if (waitPhase != null) {
				TimingExpressionImpl upperBound = waitPhase.getUpper();
				if (upperBound != null) {
					// i.e., not empty
					if (!upperBound.isInfinite()) {
						consistent = false;
					}
				}
			}
		}
		getErrorHandler().setState(UPConsistencyRuleType.ORDERING_MAX_BOUND_INFINITE, !consistent);
	}
	
	@Override
	@ConsistencyRule
	public void checkNoForwardReferences() {
		super.checkNoForwardReferences();
		// Without a place index the three parameters below are not checked; otherwise each may
		// refer to places up to this phase's own index.
		Integer placeIdx = getPlaceIdx().getValue();
		if (placeIdx != null) {
			int maxAllowedPhase = placeIdx;
			getStartEvent().checkNoForwardReferences(maxAllowedPhase);
			getCondition().checkNoForwardReferences(maxAllowedPhase);
			getWaitDuration().checkNoForwardReferences(maxAllowedPhase);
		}
	}
	
	@ConsistencyRule
	protected void checkInitFirstWaitIsZero() {
		boolean consistent = true;
		// The place index is tested first, so the activation-mode supplier is called only for
		// place 1. The flag is set when that first wait phase under INIT mode has been expanded
		// away from its default.
		if (Objects.equals(getPlaceIdx().getValue(), 1)	// wait phase is currently the first
				&& activationModeParameterSupplier.get().getValue() == ActivationMode.INIT // places have activation mode 'init'
				&& getWaitDuration().getState() != State.COLLAPSED_DEFAULT // first wait phase is expanded
				) {
			consistent = false;
		}
		getErrorHandler().setState(UPConsistencyRuleType.INIT_FIRST_WAIT_PHASE_DEFAULT, !consistent);
	}

	@ConsistencyRule
	protected void checkInfiniteOnWaitDuration() {
		// Collapsed-default and undefined wait durations are skipped, and their flags are left
		// unchanged. If a lower bound exists only it is checked; otherwise the upper bound is
		// checked.
		if (getWaitDuration().isDefined()) { // also not collapsed default!
			if (getWaitDuration().getState() != State.COLLAPSED_DEFAULT) {
				IntervalImpl<TimingExpressionImpl> value = getWaitDuration().getValue();
				if (value.isLowerDefined()) {
					TimingExpressionImpl lower = getWaitDuration().getValue().getLower();
					boolean isLowerInfinite = lower.isInfinite();
					// A bound counts as infinite if it is flagged infinite or if its non-blank
					// expression parses to a constant that is an infinite double. A constant "0",
					// for example, clears the flag.
					if (!isLowerInfinite && !lower.getExpression().isBlank()) {
						Number constantValue = lower.getParsedExpression().getConstantValue();
						isLowerInfinite = isLowerInfinite || constantValue != null && Double.isInfinite(constantValue.doubleValue());
					}
					lower.getErrorHandler().setState(UPConsistencyRuleType.INFINITE_WAIT_DURATION, isLowerInfinite);
				} else if (value.isUpperDefined()){ // upper is defined
					TimingExpressionImpl upper = getWaitDuration().getValue().getUpper();
					boolean isUpperInfinite = upper.isInfinite();
					if (!isUpperInfinite && !upper.getExpression().isBlank()) {
						Number constantValue = upper.getParsedExpression().getConstantValue();
						isUpperInfinite = isUpperInfinite || constantValue != null && Double.isInfinite(constantValue.doubleValue());
					}
					upper.getErrorHandler().setState(UPConsistencyRuleType.INFINITE_WAIT_DURATION, isUpperInfinite);
				}
			}
		}
	}
	
	/**
	 * Builds the start-event keyword for the given place index.
	 */
	protected abstract UpEventKeyword createStartEventKeyword(int placeIndex);

	@Override
	protected Map<UpEventKeyword, UpEventKeyword> updateKeywordsInExpressionParser() {
		// The old start keyword is removed from the parser and mapped to the one built from the
		// current place index. That new keyword is null when the index has been cleared. No entry
		// is added when there was no old keyword.
		Map<UpEventKeyword, UpEventKeyword> oldEventToNewEvent = super.updateKeywordsInExpressionParser();
		UpEventKeyword oldStartEventKeyword = startEventKeyword;
		if (oldStartEventKeyword != null) {
			expressionParser.removeUpEventKeyword(oldStartEventKeyword);
		}
		Integer newPlaceIndex = getPlaceIdx().getValue();
		UpEventKeyword newStartEventKeyword = null;
		if (newPlaceIndex != null) {
			newStartEventKeyword = createStartEventKeyword(newPlaceIndex);
		}
		startEventKeyword = newStartEventKeyword;
		if (oldStartEventKeyword != null) {
			oldEventToNewEvent.put(oldStartEventKeyword, newStartEventKeyword);
		}
		return oldEventToNewEvent;
	}

	@Override
	@ConsistencyRule
	protected void checkDurationAtMostTwoButNontrivialCondition() {
		super.checkDurationAtMostTwoButNontrivialCondition();
		
		boolean consistent = true;
		
		// This rule applies only when start event, end event, duration and condition are all
		// expanded, and duration and condition are defined.
		if (getStartEvent().isExpanded() && getEndEvent().isExpanded() && getDuration().isExpanded() && getDuration().isDefined() && getCondition().isExpanded() && getCondition().isDefined()) {
			if (getDuration().getValue().isUpperDefined()) {
				TimingExpressionImpl durationUpperBound = getDuration().getValue().getUpper();
				// A non-constant upper bound counts as +∞ and so is never below 2 steps. For
				// example, a constant upper of 1 step enters the branch.
				if (!durationUpperBound.isInfinite() && durationUpperBound.getValueIfConstant(TimeUnit.STEP).orElse(Double.POSITIVE_INFINITY).doubleValue() < 2) {
					boolean startAndEndAndConditionHaveSameExpression = false;
					if (getStartEvent().isDefined() && getEndEvent().isDefined()) {
						String startEventExpression = getStartEvent().getValue().getExpression();
						String endEventExpression = getEndEvent().getValue().getExpression();
						String conditionExpression = getCondition().getValue().getExpression();
						// When start, end and condition have identical text, the rule does not
						// apply.
						if (startEventExpression.equals(endEventExpression) && startEventExpression.equals(conditionExpression)) {
							startAndEndAndConditionHaveSameExpression = true;
						}
					}
					if (!startAndEndAndConditionHaveSameExpression) {
						// evaluate the condition with this phase's expression parser
						getCondition().getValue().setExpressionParser(expressionParser);
						Optional<Number> conditionValue = getCondition().getValue().getValueIfConstant();
						// The rule is flagged when the condition is not constant or is the
						// constant 0. For example, with duration [1,1], condition "0" is flagged
						// and "1" is not.
						if (!conditionValue.isPresent() || conditionValue.get().doubleValue() == 0) {
							consistent = false;
						}
					}
				}
			}
		}
		getErrorHandler().setState(UPConsistencyRuleType.DURATION_AT_MOST_TWO_BUT_NONTRIVIAL_CONDITION, !consistent);
		
	}
	
	@Override
	public List<Expression> getAllExpressions() {
		List<Expression> allExpressions = new ArrayList<>();
		// The wait bounds are read before any list work so that a null interval yields null here;
		// the stream below then drops it.
		TimingExpression waitLowerDefined = getWaitDuration().getValue() != null ? getWaitDuration().getValue().getLower() : null;
		TimingExpression waitUpperDefined = getWaitDuration().getValue() != null ? getWaitDuration().getValue().getUpper() : null;
		allExpressions.addAll(super.getAllExpressions());
		// Order: inherited expressions, then start event, condition, wait lower bound and wait
		// upper bound; null entries are removed.
		allExpressions.add(getStartEvent().getValue());
		allExpressions.add(getCondition().getValue());
		allExpressions.add(waitLowerDefined);
		allExpressions.add(waitUpperDefined);
		return allExpressions.stream().filter(Objects::nonNull).collect(Collectors.toList());
	}
	
	@Override
	public List<Parameter<?>> getAllParameters() {
		// Arrays.asList returns a fixed-size list of these nine parameters, so callers cannot add
		// or remove entries.
		return Arrays.asList(
				getPlaceIdx(), getDescription(), getInterpretationMode(), getCondition(), getStartEvent(),
				getEndEvent(), getExitCondition(), getDuration(), getWaitDuration()
				);
	}
	
}
