package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;

/**
 * Data used internally during code generation for reasoning about overflow checks.
 */
class CgOverflowCheckData {

	/**
	 * Should overflow checks be included?
	 */
	private final boolean includeOverflowChecks;

	/**
	 * The integer variable used for overflow detection.
	 */
	private final PcVariable varOverflow;

	/**
	 * The variable used to detect which expression caused an overflow.
	 */
	private final PcVariable varExpressionWithOverflow;

	/**
	 * The tag of the expression that is potentially the cause of an overflow.
	 */
	private final int expressionTag;

	/**
	 * Creates a new object.
	 * <p>
	 * If any variable is {@code null} or the expression tag is less than {@code 1}, overflow checks are <b>not</b>
	 * included.
	 *
	 * @param includeOverflowChecks         should overflow checks be included?
	 * @param varOverflow                   the overflow indicator variable
	 * @param varExpressionWithOverflow     the expression indicator variable
	 * @param expressionTag                 the expression tag
	 */
	protected CgOverflowCheckData(boolean includeOverflowChecks, PcVariable varOverflow,
			PcVariable varExpressionWithOverflow, int expressionTag) {
		// The flag holds only if checks were requested, both variables are non-null and the tag is
		// at least 1; a request with tag 0, for example, gives false. The getters still return the
		// values as passed, possibly null, so callers test includeOverflowChecks first.
		this.includeOverflowChecks = includeOverflowChecks && varOverflow != null
				&& varExpressionWithOverflow != null && expressionTag >= 1;
		this.varOverflow = varOverflow;
		this.varExpressionWithOverflow = varExpressionWithOverflow;
		this.expressionTag = expressionTag;
	}

	/**
	 * Should overflow checks be included?
	 *
	 * @return {@code true} if overflow checks should be included, {@code false} otherwise
	 */
	protected boolean includeOverflowChecks() {
		return includeOverflowChecks;
	}

	/**
	 * Gets the prefix used in the names of all overflow check functions.
	 *
	 * @return the prefix
	 */
	protected String getOverflowFunctionPrefix() {
		// Fixed prefix shared by the names of all overflow check functions.
		return "overflow_check_";
	}

	/**
	 * Gets the variable used to detect an integer overflow during evaluation.
	 *
	 * @return the variable if any, and {@code null} otherwise
	 */
	protected PcVariable getVarOverflow() {
		return varOverflow;
	}

	/**
	 * Gets the variable used to detect which expression caused an overflow.
	 *
	 * @return the variable if any, and {@code null} otherwise
	 */
	protected PcVariable getVarExpressionWithOverflow() {
		return varExpressionWithOverflow;
	}

	/**
	 * Gets the expression tag.
	 *
	 * @return the tag
	 */
	protected int getExpressionTag() {
		return expressionTag;
	}

}
