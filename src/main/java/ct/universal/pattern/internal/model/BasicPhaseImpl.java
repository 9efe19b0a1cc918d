/*
 * Holds the shared state and behaviour of phases that carry an end event, a duration interval and
 * an exit condition, each held as a parameter with a lazily built default. Setters, expand and
 * collapse methods change a parameter and then rerun the consistency rules. These are the
 * forward-reference check against the phase's own place index and, for the end event and duration,
 * a duration rule that subclasses may override. After deserialization,
 * recursivelyInitializeAfterLoad wires the parser and error handler and re-initializes the three
 * parameters. When the place changes, updateKeywordsInExpressionParser swaps the end-event keyword
 * and reports the old-to-new mapping.
 */
package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.Parameter;
import ct.universal.pattern.model.State;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
@XmlSeeAlso({ FullPhaseImpl.class, ExpressionImpl.class, IntervalImpl.class })
@XmlAccessorType(value = XmlAccessType.FIELD)
public abstract class BasicPhaseImpl extends PhaseImpl implements BasicPhaseExt {
	
	@XmlTransient
    // the type associated with this UpEventKeyword is entirely computed from its place,
    // so it is not necessary to output it to the XML
	UpEventKeyword endEventKeyword = null;
	
	// Parser shared with every expression this phase builds; in a deserialized instance it stays
	// null until recursivelyInitializeAfterLoad sets it.
	@XmlTransient
	protected ExpressionParser expressionParser;
	
	@XmlElement
	private ParameterImpl<ExpressionImpl> endEvent = new ParameterImpl<>(getDefaultProviderForEndEvent());
	
	// Cached default duration, built on the first request by DEFAULT_PROVIDER_DURATION.
	@XmlTransient
	private IntervalImpl<TimingExpressionImpl> defaultDuration;
	
	@XmlTransient
	private final DefaultValueProvider<IntervalImpl<TimingExpressionImpl>> DEFAULT_PROVIDER_DURATION;
	{
		// This is assigned in an initializer block placed above the duration field, because
		// instance initializers run in text order and the duration parameter needs this provider.
		// The default is a single-bound interval of the timing expression "0" in the default unit,
		// created once with whatever parser is set at that moment and then reused.
		DEFAULT_PROVIDER_DURATION = () -> {
			if (defaultDuration==null) {
				defaultDuration = new IntervalImpl<TimingExpressionImpl>(
						new TimingExpressionImpl(false, "0", TimeUnit.DEFAULT, expressionParser));
			}
			return defaultDuration;
		};
	}
	@XmlElement
	private ParameterImpl<IntervalImpl<TimingExpressionImpl>> duration = new ParameterImpl<>(DEFAULT_PROVIDER_DURATION);
	
	@XmlTransient
	ExpressionImpl defaultExitCondition;

	@XmlTransient
	private final DefaultValueProvider<ExpressionImpl> DEFAULT_PROVIDER_EXIT_CONDITION;
	{
		// Same lazy pattern: the default exit condition is the expression "0", built on the first
		// request and cached in defaultExitCondition.
		DEFAULT_PROVIDER_EXIT_CONDITION = () -> {
			if (defaultExitCondition==null) {
				defaultExitCondition = new ExpressionImpl("0", expressionParser);
			}
			return defaultExitCondition;
		};
	}
    @XmlElement
    private ParameterImpl<ExpressionImpl> exitCondition = new ParameterImpl<>(DEFAULT_PROVIDER_EXIT_CONDITION);
    
    // Deserialization only builds the parameter objects; the parser, error-handler links and
    // checks come later from recursivelyInitializeAfterLoad.
    protected BasicPhaseImpl() { // needed for the deserialization
    	initializeBasicPhaseImplFields();
    }
    
    // Full construction: fresh parameters, then parser and error-handler wiring, then the
    // forward-reference check.
    public BasicPhaseImpl(ExpressionParser expressionParser) {
    	initializeBasicPhaseImplFields();
    	initializeBasicPhaseImpl(expressionParser);
    	checkNoForwardReferences();
    }
    
    // Replaces all three parameters with new ones bound to their default providers, discarding
    // those made by the field initializers.
    protected final void initializeBasicPhaseImplFields() {
		endEvent = new ParameterImpl<>(getDefaultProviderForEndEvent());
		duration = new ParameterImpl<>(DEFAULT_PROVIDER_DURATION);
		exitCondition = new ParameterImpl<>(DEFAULT_PROVIDER_EXIT_CONDITION);
    }
    
    // Registers the three parameters as error-handler children and re-attaches their default
    // providers, so the parameter objects present now, including any set after construction, fall
    // back to this phase's defaults.
    protected final void initializeBasicPhaseImpl(ExpressionParser expressionParser) {
    	this.expressionParser = expressionParser;
    	getErrorHandler().addChild(endEvent);
    	getErrorHandler().addChild(duration);
    	getErrorHandler().addChild(exitCondition);
    	endEvent.setDefaultProvider(getDefaultProviderForEndEvent());
    	duration.setDefaultProvider(DEFAULT_PROVIDER_DURATION);
    	exitCondition.setDefaultProvider(DEFAULT_PROVIDER_EXIT_CONDITION);
    }

	@Override
	public ParameterImpl<ExpressionImpl> getEndEvent() {
		return endEvent;
	}

	@Override
	public ParameterImpl<IntervalImpl<TimingExpressionImpl>> getDuration() {
		return duration;
	}

	@Override
	public ParameterImpl<ExpressionImpl> getExitCondition() {
		return exitCondition;
	}

	@Override
	public void updateUpEventKeywordsInExpressions(
			Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword) {
		// Each parameter rewrites the keywords in its own expression, and the forward-reference
		// check then runs on the rewritten expressions.
		getEndEvent().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		getDuration().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		getExitCondition().updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		checkNoForwardReferences();
	}

	@Override
	public void expandDuration() {
		getDuration().expandUndefined();
		// The expanded duration starts as a new single-bound interval holding the default
		// interval's upper bound; setDurationValue already runs both checks, and the two lines
		// after it repeat them.
		setDurationValue(DEFAULT_PROVIDER_DURATION.getDefaultValue().getUpper());
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}

	@Override
	public void collapseDurationAndResetToDefault() {
		getDuration().collapseToDefault();
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	@Override
	public void setDurationValue(TimingExpression durationTimingExpression) {
		// Any TimingExpression that is not a TimingExpressionImpl is rejected with
		// IllegalArgumentException, and it must pass checkSameExpressionParser before it is
		// wrapped in a single-bound interval.
		Preconditions.checkArgument(durationTimingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser) durationTimingExpression);
		getDuration().setValue(new IntervalImpl<>((TimingExpressionImpl) durationTimingExpression));
		getDuration().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	// Sets one bound of an interval parameter after forcing the parameter into a defined, expanded
	// interval. A collapsed parameter passes through both state steps: it is expanded to
	// EXPANDED_UNDEFINED, then given a new empty interval and becomes DEFINED. A DEFINED parameter
	// keeps its interval, and any other state fails checkState with IllegalStateException.
	protected void setIntervalParameterBound(Supplier<ParameterImpl<IntervalImpl<TimingExpressionImpl>>> parameterGetter,
			Function<ParameterImpl<IntervalImpl<TimingExpressionImpl>>, Consumer<TimingExpressionImpl>> getterForTheBoundSetFunction,
			TimingExpressionImpl expressionToBeSetAsBound) {
		ParameterImpl<IntervalImpl<TimingExpressionImpl>> toBeSet = parameterGetter.get();
		if (toBeSet.getState()==State.COLLAPSED_DEFAULT) {
			toBeSet.expandUndefined();
		}
		if (toBeSet.getState()==State.EXPANDED_UNDEFINED) {
			toBeSet.setValue(new IntervalImpl<>());
		}
		Preconditions.checkState(toBeSet.getState()==State.DEFINED);
		if (!toBeSet.getValue().isExpanded()) {
			toBeSet.getValue().expand();
		}
		
		// The function maps the parameter to the setter of the wanted bound, and that setter
		// receives the new expression.
		getterForTheBoundSetFunction.apply(toBeSet).accept(expressionToBeSetAsBound);
		
		// The interval was changed in place, so listeners are notified with the current value as
		// both the old and the new value.
		parameterGetter.get().fireListeners(parameterGetter.get().getValue(), parameterGetter.get().getValue());
	}

	@Override
	public void expandEndEvent() {
		getEndEvent().expandUndefined();
		// An expanded end event starts as an empty expression, and listeners receive the default
		// as the old value.
		getEndEvent().setValue(new ExpressionImpl("", expressionParser));
		getEndEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		getEndEvent().fireListeners(getDefaultProviderForEndEvent().getDefaultValue(), getEndEvent().getValue());
	}
	
	// Supplies the end event's default; it is called from a field initializer during construction
	// and again whenever the parameters are initialized.
	public abstract DefaultValueProvider<ExpressionImpl> getDefaultProviderForEndEvent();

	@Override
	public void collapseEndEventAndResetToDefault() {
		// The value is read before collapsing, so listeners get the replaced expression as the old
		// value.
		ExpressionImpl oldExpression = getEndEvent().getValue();
		getEndEvent().collapseToDefault();
		getEndEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
		getEndEvent().fireListeners(oldExpression, getDefaultProviderForEndEvent().getDefaultValue());
	}

	@Override
	public void setEndEventValue(Expression endEventExpression) {
		// Same contract as setDurationValue, except the expression is stored as given rather than
		// wrapped.
		Preconditions.checkArgument(endEventExpression instanceof ExpressionImpl);
		checkSameExpressionParser((HasExpressionParser) endEventExpression);
		getEndEvent().setValue((ExpressionImpl) endEventExpression);
		getEndEvent().checkNoForwardReferences(getPlaceIdx().getValue());
		checkDurationAtMostTwoButNontrivialCondition();
	}

	@Override
	public void expandExitCondition() {
		// Unlike the end event, exit-condition changes skip the duration rule and run only the
		// forward-reference check.
		getExitCondition().expandUndefined();
		getExitCondition().setValue(new ExpressionImpl("", expressionParser));
		getExitCondition().checkNoForwardReferences(getPlaceIdx().getValue());
		getExitCondition().fireListeners(DEFAULT_PROVIDER_EXIT_CONDITION.getDefaultValue(), exitCondition.getValue());
	}
	
	@Override
	public void collapseExitConditionAndResetToDefault() {
		ExpressionImpl oldExpression = getExitCondition().getValue();
		getExitCondition().collapseToDefault();
		getExitCondition().checkNoForwardReferences(getPlaceIdx().getValue());
		getExitCondition().fireListeners(oldExpression, defaultExitCondition);
	}

	@Override
	public void setExitConditionValue(Expression exitConditionExpression) {
		Preconditions.checkArgument(exitConditionExpression instanceof ExpressionImpl);
		checkSameExpressionParser((HasExpressionParser) exitConditionExpression);
		getExitCondition().setValue((ExpressionImpl) exitConditionExpression);
		getExitCondition().checkNoForwardReferences(getPlaceIdx().getValue());
	}

	/**
	 * Method is kept in this class to encapsulate access to the field
	 */
	@Override
	public ExpressionParser getExpressionParser() {
		return expressionParser;
	}

	/**
	 * Method is kept in this class to encapsulate access to the field. Recursively initializes the
	 * end event, duration and exit condition subexpressions
	 */
	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		// Superclass state is restored first. A full load also registers the parameters with the
		// error handler and rebinds their providers, while a reparse only swaps the parser. The
		// children are re-initialized with the new parser before the consistency checks, so the
		// checks see expressions initialized with that parser.
		super.recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		if (!onlyReparse) {
			initializeBasicPhaseImpl(expressionParser);
		}
		else {
			this.expressionParser = expressionParser;
		}
		getDuration().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getEndEvent().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getExitCondition().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		
		checkNoForwardReferences();
		checkDurationAtMostTwoButNontrivialCondition();
	}
	
	// Registers the subclass's end-event keyword for the given place in the parser and returns it.
	protected abstract UpEventKeyword createEndEventKeyword(Integer newPlaceIndex);
	
	@Override
	protected Map<UpEventKeyword, UpEventKeyword> updateKeywordsInExpressionParser() {
		// Extends the superclass's old-to-new keyword map with the end-event keyword. Example:
		// moving from place 2 to 3 removes the keyword for 2, creates one for 3 and maps old to
		// new. Clearing the place maps the old keyword to null, and a phase that had no end
		// keyword adds no entry.
		Map<UpEventKeyword, UpEventKeyword> oldEventToNewEvent = super.updateKeywordsInExpressionParser();
		UpEventKeyword oldEndEventKeyword = endEventKeyword;
		if (oldEndEventKeyword != null) {
			expressionParser.removeUpEventKeyword(oldEndEventKeyword);
		}
		Integer newPlaceIndex = getPlaceIdx().getValue();
		UpEventKeyword newEndEventKeyword = null;
		if (newPlaceIndex != null) {
			newEndEventKeyword = createEndEventKeyword(newPlaceIndex);
		}
		endEventKeyword = newEndEventKeyword;
		if (oldEndEventKeyword != null) {
			oldEventToNewEvent.put(oldEndEventKeyword, newEndEventKeyword);
		}
		return oldEventToNewEvent;
	}
	
	@Override
	protected @ConsistencyRule void checkNoForwardReferences() {
		Integer placeIdx = getPlaceIdx().getValue();
		if(placeIdx != null) {
			// The phase's own place is the highest index its expressions may refer to; with no
			// place set, nothing is checked.
			int maxAllowedPhase = placeIdx;
			getDuration().checkNoForwardReferences(maxAllowedPhase);
			getEndEvent().checkNoForwardReferences(maxAllowedPhase);
			getExitCondition().checkNoForwardReferences(maxAllowedPhase);
		}
	}
	
	// Hook for subclasses; here the duration rule always passes.
	protected @ConsistencyRule void checkDurationAtMostTwoButNontrivialCondition() {
		// no check by default
	}
	
	@Override
	public List<Expression> getAllExpressions() {
		// Lists the end event, exit condition, lower bound and upper bound in that order, dropping
		// nulls; with no duration value, both bounds are skipped.
		TimingExpression lowerDefined =   getDuration().getValue()   !=   null   ? getDuration().getValue().getLower() : null;
		TimingExpression upperDefined =   getDuration().getValue()   !=   null   ? getDuration().getValue().getUpper() : null;
		return  Arrays.<Expression>asList(getEndEvent().getValue(), getExitCondition().getValue(), lowerDefined, upperDefined)
				.stream()
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	@Override
	public List<Parameter<?>> getAllParameters() {
		// Returns five parameters in fixed order, starting with the inherited place index and
		// description.
		return Arrays.asList(
			getPlaceIdx(), getDescription(), getEndEvent(), getExitCondition(), getDuration() );
	}
}
