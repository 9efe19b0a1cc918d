package ct.universal.pattern.model;

/**
 * Holds the startup type together with the R expression and the N time named by AFTER_REACHING_R
 * and AFTER_N_TIME.
 */
public interface Startup extends HasErrorHandler {
    /**
     * Gets the value of the property type.
     *
     * @return
     *     possible object is
     *     {@link Parameter }
     *
     */
    Parameter<StartupType> getType();

    void setType(StartupType type);

    /**
     * Gets the value of the property expressionR.
     *
     */
    public <T extends Expression> Parameter<T> getExpressionR();

    void setAfterReachingR(Expression expressionR);

    /**
     * Gets the value of the property timeN.
     *
     */
    public <T extends TimingExpression> Parameter<T> getTimeN();

    void setAfterN(TimingExpression timeN);
}
