package ct.universal.pattern.model;

import ct.universal.pattern.ParsedTimingExpression;

/**
 * getExpressionInSteps may yield a fraction, which getRoundedExpressionInStep rounds up; for
 * example, 2.5 steps becomes 3. Infinite expressions still carry the unit they were built with
 * (e.g. STEP), so test isInfinite before using the unit.
 */
public interface TimingExpression extends Expression {
	/**
	 * The time unit of the expression. The existence of such a handy function is conditioned on the idea of making these
	 * {@code TimingExpression}s limited to `unary' duration expressions.
	 * 
	 * <p>
	 * Infinite time expressions keep the real time unit they were built with, such as {@code STEP}.
	 * 
	 * <p>
	 * This function does not throw.
	 */
	TimeUnit getTimeUnit();

	/**
	 * Returns {@code true} if this time expression is an infinite time expression.
	 * 
	 */
	boolean isInfinite();

	/**
	 * Returns an expression that represents this time expression in steps.
	 * 
	 * @throws IllegalArgumentException
	 *             if the expression has parse errors or if it was never parsed
	 * 
	 * @return an Expression object. Only use it inside this library for the purposes of timing computations. It is not
	 *         part of our pattern language.
	 */
	Expression getExpressionInSteps() throws IllegalArgumentException;

	/**
	 * Returns an expression that represents this time expression in steps, rounded up to the next integer.
	 * 
	 * @throws IllegalArgumentException
	 *             if the expression has parse errors or if it was never parsed
	 * 
	 * @see #getExpressionInSteps()
	 * @return an Expression object. Only use it inside this library for the purposes of timing computations. It is not
	 *         part of our pattern language.
	 */
	Expression getRoundedExpressionInStep() throws IllegalArgumentException;

	/**
	 * This is typed access to the parsed timing form, alongside the inherited getParsedExpression.
	 */
	ParsedTimingExpression getParsedTimingExpression();

	/**
	 * {@inheritDoc}
	 */
	@Override
	String getExpression() throws IllegalArgumentException;
}
