package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.HasErrorHandler;
import ct.universal.pattern.model.InterpretationMode;
import ct.universal.pattern.model.StartupType;
import ct.universal.pattern.model.State;
import ct.universal.pattern.model.listeners.Listener;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Implementations of this class represent {@link Parameter}s.
 *
 * @param <T> The type of the parameter value. (Instances of the {@link State#EXPANDED_UNDEFINED} and
 *        {@link State#COLLAPSED_DEFAULT} states may also take the value of <code>null</code> instead, with no side
 *        effects.)
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterImpl<T> extends ObservableModelEntityImpl<T> implements ParameterExt<T> {
	/**
	 * The state of this parameter
	 */
	@XmlAttribute
	private State state = State.COLLAPSED_DEFAULT;

	/**
	 * The value of this parameter. <code>null</code> is only allowed for parameters in the
	 * {@link State#COLLAPSED_DEFAULT} or {@link State#EXPANDED_UNDEFINED} states.
	 */
	@XmlElements({ @XmlElement(name = "string", type = String.class),
			@XmlElement(name = "expression", type = ExpressionImpl.class),
			@XmlElement(name = "timingExpression", type = TimingExpressionImpl.class),
			@XmlElement(name = "startupType", type = StartupType.class),
			@XmlElement(name = "activationMode", type = ActivationMode.class),
			@XmlElement(name = "interval", type = IntervalImpl.class),
			@XmlElement(name = "interpretation", type = InterpretationMode.class),
			@XmlElement(name = "rejectUnderAndOverflow", type = Boolean.class) })
	private T value = null;

	/**
	 * Notifies listeners about modifications to this parameter and processes the results of consistency rule checks.
	 */
	@XmlTransient
	private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);

	/**
	 * Source of defaults for collapsed parameters.
	 */
	// defaultProvider must not be serialized because it can be a lambda expression and in any case it is initialized
	// again on deserialization
	@XmlTransient
	DefaultValueProvider<T> defaultProvider = null;

	/**
	 * Used for unmarshalling. The state keeps its field default of COLLAPSED_DEFAULT unless the
	 * XML overrides it. The provider must be supplied afterwards through setDefaultProvider before
	 * a collapsed value is read.
	 */
	protected ParameterImpl() {
		this.defaultProvider = null;
	}

	/**
	 * Creates a parameter in the <code>COLLAPSED_DEFAULT</code> state.
	 * 
	 * @param defaultProvider The source of default values to be used.
	 */
	public ParameterImpl(DefaultValueProvider<T> defaultProvider) {
		this.defaultProvider = defaultProvider;
		// The state is still COLLAPSED_DEFAULT here, so this records the rule as satisfied.
		checkNoExpandedUndefinedParameters();
	}

	/**
	 * Creates a parameter in the <code>EXPANDED_UNDEFINED</code> or <code>DEFINED</code> states
	 * 
	 * @param initialValue    The value for the parameter.
	 * @param defaultProvider The source of default values to be used.
	 */
	public ParameterImpl(T initialValue, DefaultValueProvider<T> defaultProvider) {
		this(defaultProvider);
		initialize();
		// A non-null initial value gives DEFINED and null gives EXPANDED_UNDEFINED, so this
		// constructor never leaves the parameter collapsed.
		setValue(initialValue);
		checkNoExpandedUndefinedParameters();
	}

	/**
	 * Connects the error handler of the current value as a child of this parameter's error handler.
	 */
	void initialize() {
		// Only values that carry their own error handler are linked, so their errors propagate to
		// this parameter.
		if (value instanceof HasErrorHandler)
			getErrorHandler().addChild((HasErrorHandler) value);
	}

	@Override
	public ErrorHandlerImpl getErrorHandler() {
		return errorHandler;
	}

	@Override
	public void setValue(T value) {
		T oldValue = this.value;

		State newState;
		// Null maps to EXPANDED_UNDEFINED, never to COLLAPSED_DEFAULT. Only setState produces the
		// collapsed state.
		if (value != null) {
			newState = State.DEFINED;
		} else {
			newState = State.EXPANDED_UNDEFINED;
		}

		// Detach the old value before attaching the new one, so errors from a replaced value stop
		// reaching this parameter.
		if (this.value instanceof HasErrorHandler) {
			getErrorHandler().removeChild((HasErrorHandler) this.value);
		}

		// copy new expressions so that they remain independent from their origin
		T newValue;
		// TimingExpressionImpl overrides copy, so timing expressions are copied as well and keep
		// their subtype.
		if (value instanceof ExpressionImpl) {
			newValue = (T) ((ExpressionImpl) value).copy();
		} else {
			newValue = value;
		}

		// The copy is linked, not the caller's object, so later changes to the argument do not
		// report through this parameter.
		if (newValue instanceof HasErrorHandler) {
			getErrorHandler().addChild((HasErrorHandler) newValue);
		}

		// State and value are stored before the rule check and the notification, so both see the
		// new state.
		state = newState;
		this.value = newValue;

		checkNoExpandedUndefinedParameters();

		fireListeners(oldValue, newValue);
	}

	@Override
	public void fireListeners(T oldValue, T newValue) {
		for (Listener<T> listener : listeners) {
			// Every listener receives the current state along with both values.
			listener.updated(oldValue, newValue, state);
		}
	}

	@Override
	public T getValue() {
		// In COLLAPSED_DEFAULT the stored value is ignored and the provider is asked on every
		// call, so the provider must be set.
		if (getState() == State.COLLAPSED_DEFAULT) {
			return defaultProvider.getDefaultValue();
		} else {
			return value;
		}
	}

	@Override
	public State getState() {
		return state;
	}

	protected void setState(State state) {
		this.state = state;

		checkNoExpandedUndefinedParameters();

		// the current value is passed as both old and new value to notify listeners about the state change
		fireListeners(getValue(), getValue());
	}

	@Override
	public void collapseToDefault() {
		// setValue(null) detaches the old value and moves through EXPANDED_UNDEFINED first.
		// Listeners are therefore notified twice, the second time with COLLAPSED_DEFAULT.
		setValue(null);
		setState(State.COLLAPSED_DEFAULT);
	}

	@Override
	public void expandUndefined() {		
		// The stored value is kept. The rule check flags the parameter until a value is set.
		if (state != State.DEFINED) {
			setState(State.EXPANDED_UNDEFINED);
		}
	}

	@Override
	public boolean isExpanded() {
		return state == State.EXPANDED_UNDEFINED || state == State.DEFINED;
	}

	@Override
	public boolean isDefined() {
		// Collapsed parameters count as defined, because their value comes from the provider.
		return state != State.EXPANDED_UNDEFINED;
	}

	@Override
	public void updateUpEventKeywords(Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword) {
		// getValue is used, so a collapsed parameter updates the object returned by its provider.
		T value = getValue();
		if (value instanceof ExpressionExt) {
			((ExpressionExt) value).updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		} else if (value instanceof IntervalExt) {
			((IntervalExt) value).updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
		}
	}

	@Override
	public void setDefaultProvider(DefaultValueProvider<T> defaultProvider) {
		this.defaultProvider = defaultProvider;
	}

	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		// Error handler links are made only on a full initialization, not when only reparsing.
		if (!onlyReparse) {
			initialize();
		}

		State currentState = getState();
		// only defined values are initialized recursively
		if (currentState != State.COLLAPSED_DEFAULT && currentState != State.EXPANDED_UNDEFINED) {
			// Collapsed and undefined values were skipped above, so any state reaching here must
			// be DEFINED. Otherwise checkState throws IllegalStateException.
			Preconditions.checkState(currentState == State.DEFINED);
			T currentValue = getValue();

			if (currentValue instanceof RecursivelyInitializable) {
				((RecursivelyInitializable) currentValue).recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
			}
		}

		// The state came from XML, so the rule is evaluated again.
		checkNoExpandedUndefinedParameters();
	}

	@ConsistencyRule
	protected void checkNoExpandedUndefinedParameters() {
		boolean consistent = true;

		State state = getState();
		if (state == State.EXPANDED_UNDEFINED) {
			consistent = false;
		}
		// true marks the rule as violated, which happens only in EXPANDED_UNDEFINED.
		getErrorHandler().setState(UPConsistencyRuleType.NO_EXPANDED_UNDEFINED_PARAMETERS, !consistent);
	}

	@ConsistencyRule
	protected void checkNoForwardReferences(Integer maxAllowedPhase) {
		// null means no phase limit, so nothing is checked.
		if (maxAllowedPhase != null) {
			T value = getValue();
			if (value instanceof ExpressionImpl) {
				((ExpressionImpl) value).checkNoForwardReferences(maxAllowedPhase);
			}
		}
	}
}
