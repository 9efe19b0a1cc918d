package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessages;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTime;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPartialObserver;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of the {@link CgPartialObserver} interface.
 */
class CgPartialObserverImpl implements CgPartialObserver {

	/**
	 * The name of the reset function.
	 */
	private final String resetFunctionName;

	/**
	 * The name of the perform step function.
	 */
	private final String performStepFunctionName;

	/**
	 * The name of the perform step violation sink function.
	 */
	private final String performStepViolationSinkFunctionName;

	/**
	 * The variable used to track {@code once} conditions.
	 */
	private final CdtBasicType varOnceType;

	/**
	 * The variable used to track {@code once} conditions.
	 */
	private final String varOnceName;

	/**
	 * The expression indicator variable.
	 */
	private final CdtBasicType varExpressionWithOverflowType;

	/**
	 * The expression indicator variable.
	 */
	private final String varExpressionWithOverflowName;

	/**
	 * Variable information for boolean expressions.
	 */
	private final AmpSignalsBool ampSignalsBool;

	/**
	 * Variable information for non-raw time expressions.
	 */
	private final AmpSignalsTime ampSignalsTime;

	/**
	 * Variable information for raw time expressions.
	 */
	private final AmpSignalsTime ampSignalsTimeRaw;

	/**
	 * Variable information for events.
	 */
	private final AmpMessages ampMessages;

	/**
	 * Should expression bool variables be included?
	 */
	private final boolean includeExpressionBoolVariables;

	/**
	 * Should expression time variables be included?
	 */
	private final boolean includeExpressionTimeVariables;

	/**
	 * Should raw expression time variables be included?
	 */
	private final boolean includeExpressionTimeRawVariables;

	/**
	 * Creates a new instance.
	 *
	 * @param resetFunctionName                          the name of the reset function
	 * @param performStepFunctionName                    the name of the perform step function
	 * @param performStepViolationSinkFunctionName       the name of the perform step violation sink function
	 * @param varOnceDataType                            the data type of the variable used to track {@code once} conditions (can be
	 *                                                      {@code null}, implying that there are no {@code once} conditions)
	 * @param varOnceName                                the name of the variable used to track {@code once} conditions (can be {@code null},
	 *                                                      implying that there are no {@code once} conditions)
	 * @param varExpressionWithOverflowDataType          the data type of the expression indicator variable (can be {@code null}, implying
	 *                                                      that there are no expressions that define overflow)
	 * @param varExpressionWithOverflowName              the name of the expression indicator variable (can be {@code null}, implying that
	 *                                                      there are no expressions that define overflow)
	 * @param ampSignalsBool                             the variable mapper for boolean expressions, guaranteed to be non-{@code null}
	 * @param ampSignalsTime                             the variable mapper for non-raw time expressions, guaranteed to be non-{@code null}
	 * @param ampSignalsTimeRaw                          the variable mapper for raw time expressions, guaranteed to be non-{@code null}
	 * @param ampMessages                                the variable mapper for events, guaranteed to be non-{@code null}
	 * @param includeExpressionBoolVariables             should expression bool variables be included?
	 * @param includeExpressionTimeVariables             should non-raw expression time variables be included?
	 * @param includeExpressionTimeRawVariables          should raw expression time variables be included?
	 *
	 * @throws IllegalArgumentException if any of the function names or variable mappers is {@code null}
	 */
	protected CgPartialObserverImpl(String resetFunctionName, String performStepFunctionName,
			String performStepViolationSinkFunctionName, PcDataType varOnceDataType, String varOnceName,
			PcDataType varExpressionWithOverflowDataType, String varExpressionWithOverflowName,
			AmpSignalsBool ampSignalsBool, AmpSignalsTime ampSignalsTime,
			AmpSignalsTime ampSignalsTimeRaw, AmpMessages ampMessages,
			boolean includeExpressionBoolVariables, boolean includeExpressionTimeVariables,
			boolean includeExpressionTimeRawVariables) {
		// Function names and the four mappers are required. The once and overflow variables are
		// optional, where null means there are none.
		Check.checkNotNull(resetFunctionName);
		Check.checkNotNull(performStepFunctionName);
		Check.checkNotNull(performStepViolationSinkFunctionName);
		Check.mightBeNull(varOnceDataType);
		Check.mightBeNull(varOnceName);
		Check.mightBeNull(varExpressionWithOverflowDataType);
		Check.mightBeNull(varExpressionWithOverflowName);
		Check.checkNotNull(ampSignalsBool);
		Check.checkNotNull(ampSignalsTime);
		Check.checkNotNull(ampSignalsTimeRaw);
		Check.checkNotNull(ampMessages);
		this.resetFunctionName = resetFunctionName;
		this.performStepFunctionName = performStepFunctionName;
		this.performStepViolationSinkFunctionName = performStepViolationSinkFunctionName;
		// A null data type gives a null basic type. Type and name are checked separately, so one
		// may be null while the other is not.
		this.varOnceType = varOnceDataType != null ? varOnceDataType.getCdtBasicType() : null;
		this.varOnceName = varOnceName;
		this.varExpressionWithOverflowType = varExpressionWithOverflowDataType != null
				? varExpressionWithOverflowDataType.getCdtBasicType() : null;
		this.varExpressionWithOverflowName = varExpressionWithOverflowName;
		this.ampSignalsBool = ampSignalsBool;
		this.ampSignalsTime = ampSignalsTime;
		this.ampSignalsTimeRaw = ampSignalsTimeRaw;
		this.ampMessages = ampMessages;
		this.includeExpressionBoolVariables = includeExpressionBoolVariables;
		this.includeExpressionTimeVariables = includeExpressionTimeVariables;
		this.includeExpressionTimeRawVariables = includeExpressionTimeRawVariables;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getResetFunctionName() {
		return resetFunctionName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPerformStepFunctionName() {
		return performStepFunctionName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPerformStepViolationSinkFunctionName() {
		return performStepViolationSinkFunctionName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CdtBasicType getVarOnceType() {
		return varOnceType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVarOnceName() {
		return varOnceName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CdtBasicType getVarExpressionWithOverflowType() {
		return varExpressionWithOverflowType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVarExpressionWithOverflowName() {
		return varExpressionWithOverflowName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean haveExpressionBoolVariables() {
		return includeExpressionBoolVariables;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GpTpPair<GpExpressionBoolType>> getExpressionBoolVariableKeys() {
		// The bool variable accessors may only be used while haveExpressionBoolVariables() is
		// true; otherwise the state verification fails.
		Verify.verifyState(includeExpressionBoolVariables);
		return ampSignalsBool.getAttachedGpTpPairs();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CdtBasicType getExpressionBoolVariableType(GpTpPair<GpExpressionBoolType> gpTpPair) {
		Verify.verifyState(includeExpressionBoolVariables);
		return ampSignalsBool.getVariableType(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExpressionBoolVariableName(GpTpPair<GpExpressionBoolType> gpTpPair) {
		Verify.verifyState(includeExpressionBoolVariables);
		return ampSignalsBool.getVariableName(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GpTpPair<GpExpressionBoolType>> getEcTuplesKeys() {
		// Unlike the bool variable accessors, the EcTuple accessors are not gated by
		// includeExpressionBoolVariables.
		return ampSignalsBool.getAttachedGpTpPairsForEcTuples();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<AmpSignalsBool.EcTuple> getEcTuples(GpTpPair<GpExpressionBoolType> gpTpPair) {
		return ampSignalsBool.getEcTuples(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean haveExpressionTimeVariables() {
		// True if either the raw or the non-raw time variables are included.
		return includeExpressionTimeVariables || includeExpressionTimeRawVariables;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GpTpPair<GpExpressionTimeType>> getExpressionTimeVariableKeys() {
		// Passes if either flag is set; the list holds pairs only from the mappers whose flag is
		// set: non-raw pairs first, then raw ones. A new list is built on every call.
		Verify.verifyState(includeExpressionTimeVariables || includeExpressionTimeRawVariables);
		List<GpTpPair<GpExpressionTimeType>> variableKeys = new ArrayList<>();
		if (includeExpressionTimeVariables) {
			variableKeys.addAll(ampSignalsTime.getAttachedGpTpPairs());
		}
		if (includeExpressionTimeRawVariables) {
			variableKeys.addAll(ampSignalsTimeRaw.getAttachedGpTpPairs());
		}
		return variableKeys;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CdtBasicType getExpressionTimeVariableType(GpTpPair<GpExpressionTimeType> gpTpPair) {
		// Raw and non-raw pairs go to different mappers, each gated by its own flag. A raw pair
		// therefore fails verification when only non-raw time variables are included, and the
		// other way round.
		if (!gpTpPair.getType().isRaw()) {
			Verify.verifyState(includeExpressionTimeVariables);
			return ampSignalsTime.getVariableType(gpTpPair);
		}

		Verify.verifyState(includeExpressionTimeRawVariables);
		return ampSignalsTimeRaw.getVariableType(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExpressionTimeVariableName(GpTpPair<GpExpressionTimeType> gpTpPair) {
		// Same dispatch and gating as getExpressionTimeVariableType.
		if (!gpTpPair.getType().isRaw()) {
			Verify.verifyState(includeExpressionTimeVariables);
			return ampSignalsTime.getVariableName(gpTpPair);
		}

		Verify.verifyState(includeExpressionTimeRawVariables);
		return ampSignalsTimeRaw.getVariableName(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean haveEventVariables() {
		// Event variables are always present, so the event accessors below check no flag.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<GpTpPair<GpEventType>> getEventVariableKeys() {
		return ampMessages.getAttachedGpTpPairs();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CdtBasicType getEventVariableType(GpTpPair<GpEventType> gpTpPair) {
		return ampMessages.getVariableType(gpTpPair);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getEventVariableName(GpTpPair<GpEventType> gpTpPair) {
		return ampMessages.getVariableName(gpTpPair);
	}

}
