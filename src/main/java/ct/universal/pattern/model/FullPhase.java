package ct.universal.pattern.model;

/**
 * A full phase adds interpretation mode, wait duration, start event and condition to a basic
 * phase, each with expand, collapse and set operations.
 */
public interface FullPhase extends BasicPhase {
    /**
     * Gets the value of the property type.
     *
     * @return
     *     possible object is
     *     {@link InterpretationMode }
     *
     */
    Parameter<InterpretationMode> getInterpretationMode();

    /**
     * Gets the value of the property waitDuration.
     *
     * @return
     *     possible object is
     *     {@link Parameter }
     *
     */
    public <T extends TimingExpression, I extends Interval<T>> Parameter<I> getWaitDuration();

    /**
     * Gets the value of the property startEvent.
     *
     * @return
     *     possible object is
     *     {@link Parameter }
     *
     */
    public <T extends Expression> Parameter<T> getStartEvent();

    /**
     * Gets the value of the property condition.
     *
     */
    public <T extends Expression> Parameter<T> getCondition();

    void expandWaitDuration();

    void collapseWaitDurationAndResetToDefault();

    void setWaitDurationValue(TimingExpression waitDuration);

    void expandWaitDurationInterval();

    /**
     * Collapsing the interval keeps its upper bound as the single value and drops the lower bound.
     */
    void collapseWaitDurationIntervalAndSetValueToUpperBound();

    void setWaitDurationLowerBound(TimingExpression bound);

    void setWaitDurationUpperBound(TimingExpression bound);

    void expandDurationInterval();

    /**
     * As with the wait duration, collapsing keeps the upper bound and drops the lower bound.
     */
    void collapseDurationIntervalAndSetValueToUpperBound();

    void setDurationLowerBound(TimingExpression expression);

    void setDurationUpperBound(TimingExpression expression);

    void expandStartEvent();

    void collapseStartEventAndResetToDefault();

    void setStartEventValue(Expression event);

    void expandCondition();

    void collapseConditionAndResetToDefault();

    void setConditionValue(Expression condition);
}
