package ct.universal.pattern.model;

/**
 * This is the base of delay and full phases. Duration, end event and exit condition each have
 * expand, collapse-and-reset and set-value operations.
 */
public interface BasicPhase extends Phase {
    /**
     * Gets the value of the property endEvent.
     *
     */
    public <T extends Expression> Parameter<T> getEndEvent();

    /**
     * Gets the value of the property duration.
     *
     * @return
     *     possible object is
     *     {@link Parameter }
     *
     */
    public <T extends TimingExpression, I extends Interval<T>> Parameter<I> getDuration();

    /**
     * Gets the value of the property exitCondition.
     *
     * @return
     *     possible object is
     *     {@link Parameter }
     *
     */
    public <T extends Expression> Parameter<T> getExitCondition();

    void expandDuration();

    void collapseDurationAndResetToDefault();

    void setDurationValue(TimingExpression duration);

    void expandEndEvent();

    void collapseEndEventAndResetToDefault();

    void setEndEventValue(Expression event);

    void expandExitCondition();

    void collapseExitConditionAndResetToDefault();

    void setExitConditionValue(Expression exitCondition);
}
