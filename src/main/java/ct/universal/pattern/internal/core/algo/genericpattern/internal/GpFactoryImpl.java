/*
 * Builds the generic-pattern objects: expressions, intervals, activations, startups, the global
 * scope, keyword maps, the four phase kinds and the whole pattern. One FormattedStringService is
 * created per factory and handed to each object that formats through a builder, so they share it.
 * Shorter methods fill in defaults, such as no coverage metrics or an infinite upper wait bound,
 * before building. A static block checks once, when the class loads, that partial identifiers are
 * unique across the boolean, time and event types.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpActivation;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGlobalScope;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForDelay;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForOrderingAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTrigger;
import ct.universal.pattern.internal.core.algo.genericpattern.GpStartup;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.UniqueItems;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * An implementation of {@link GpFactory}.
 */
public class GpFactoryImpl implements GpFactory {

	/**
	 * Created in the constructor and passed to each object this factory makes whose constructor
	 * takes a service.
	 */
	private final FormattedStringService formattedStringService;
	
	
	static {
		// Puts the constants of all three enums into one list, so uniqueness is checked across the
		// types and not only within each.
		Collection<GpTypeDependsOnPhase> types = CollectionUtil.newArrayListAddAllFrom(
				Arrays.asList(GpExpressionBoolType.values()),
				Arrays.asList(GpExpressionTimeType.values()),
				Arrays.asList(GpEventType.values()));
		// Runs at class load, before any factory is constructed, so a clash of partial identifiers
		// is caught before anything is built.
		Verify.verifyState(partialNamesAreUnique(types));
	}
	
	public GpFactoryImpl() {
		formattedStringService = FormattedStringService.createService();
	}
	
	@Override
	public <T extends GpTypeDependsOnPhase> GpTpPair<T> createTpPair(T type,
			GpPhase phase) {
		return new GpTpPairImpl<>(type, phase);
	}
	
	@Override
	public GpExpressionBool createExpressionBool(GpExpressionBoolType type,
			String expressionString, int expressionTag) {
		// A typed null stands for no coverage metrics; GpExpressionBoolImpl turns it into an empty
		// set.
		Set<CovMetric> covMetrics = null;
		return createExpressionBool(type, expressionString, expressionTag, covMetrics);
	}
	
	@Override
	public GpExpressionBool createExpressionBool(GpExpressionBoolType type,
			String expressionString, int expressionTag, Set<CovMetric> covMetrics) {
		// Builds the text form, for which the base constructor requires a non-null string.
		return new GpExpressionBoolImpl(
				type, expressionString, expressionTag, covMetrics);
	}

	@Override
	public GpExpressionBool createConstantExpressionBool(GpExpressionBoolType type,
			boolean constantValue) {
		// Same default as above: the constant expression gets an empty metric set.
		Set<CovMetric> covMetrics = null;
		return createConstantExpressionBool(type, constantValue, covMetrics);
	}
	
	@Override
	public GpExpressionBool createConstantExpressionBool(GpExpressionBoolType type,
			boolean constantValue, Set<CovMetric> covMetrics) {
		return new GpExpressionBoolImpl(
				type, constantValue, covMetrics);
	}

	@Override
	public GpExpressionTime createExpressionTime(GpExpressionTimeType type,
			String expressionString, int expressionTag, boolean requiresTolerance) {
		return new GpExpressionTimeImpl(
				type, expressionString, expressionTag, requiresTolerance);
	}

	@Override
	public GpExpressionTime createConstantExpressionTime(GpExpressionTimeType type,
			long constantValue, boolean requiresTolerance) {
		// The long is boxed to a non-null Long, so this yields a finite constant, which still goes
		// through the range check in the constructor.
		return new GpExpressionTimeImpl(
				type, constantValue, requiresTolerance);
	}

	@Override
	public GpExpressionTime createPosInfExpressionTime(GpExpressionTimeType type) {
		// A null Long selects infinity in the constant constructor; tolerance is fixed to false
		// because that constructor rejects infinity with tolerance.
		Long constantPosInf = null;
		return new GpExpressionTimeImpl(
				type, constantPosInf, false);
	}

	@Override
	public GpExpressionTimeInterval createExpressionTimeInterval(
			GpExpressionTime lowerBound, GpExpressionTime upperBound) {
		return new GpExpressionTimeIntervalImpl(lowerBound, upperBound);
	}
	
	@Override
	public GpActivation createNonCyclicActivation(GpActivation.Mode mode) {
		// Accepts only non-cyclic modes; cyclic ones go through createCyclicActivation with a
		// delay.
		return new GpActivationImpl(mode, formattedStringService);
	}

	@Override
	public GpActivation createCyclicActivation(GpActivation.Mode mode,
			GpExpressionTime cyclicDelayDuration) {
		// The mode must be cyclic and the delay non-null, as GpActivationImpl checks.
		return new GpActivationImpl(mode, cyclicDelayDuration, formattedStringService);
	}

	@Override
	public GpStartup createImmediateStartup() {
		// The three startup methods differ only in what they pass: nothing, a time duration, or a
		// boolean event.
		return new GpStartupImpl(formattedStringService);
	}

	@Override
	public GpStartup createTimedStartup(GpExpressionTime durationN) {
		return new GpStartupImpl(durationN, formattedStringService);
	}
	
	@Override
	public GpStartup createConditionalStartup(GpExpressionBool eventR) {
		return new GpStartupImpl(eventR, formattedStringService);
	}

	@Override
	public GpGlobalScope createGlobalScope(GpExpressionTime duration) {
		return new GpGlobalScopeImpl(duration, formattedStringService);
	}

	@Override
	public GpKeywordMap createKeywordMap(String startEventKeyword, String endEventKeyword) {
		return new GpKeywordMapImpl(startEventKeyword, endEventKeyword);
	}
	
	@Override
	public GpPhaseForDelay createPhaseForDelay(String partialIdentifier,
			GpExpressionBool endEvent, GpExpressionBool exitCondition,
			GpExpressionTime durationUb, GpKeywordMap keywordMap) {
		// A delay phase takes a single upper duration bound, unlike the trigger, action and
		// ordering-action phases, which take intervals.
		return new GpPhaseForDelayImpl(partialIdentifier,
				endEvent, exitCondition, durationUb, keywordMap, formattedStringService);
	}
	
	@Override
	public GpPhaseForTrigger createPhaseForTrigger(String partialIdentifier,
			GpExpressionBool startEvent, GpExpressionBool endEvent,
			GpExpressionBool condition, GpExpressionBool exitCondition,
			GpExpressionTimeInterval waitDuration,
			GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap) {
		return new GpPhaseForTriggerImpl(partialIdentifier,
				startEvent, endEvent, condition, exitCondition,
				waitDuration, obsDuration, keywordMap, formattedStringService);
	}

	@Override
	public GpPhaseForOrderingAction createPhaseForOrderingAction(String partialIdentifier,
			GpExpressionBool startEvent, GpExpressionBool endEvent,
			GpExpressionBool condition, GpExpressionBool exitCondition,
			GpExpressionTime waitDurationLb, GpExpressionTimeInterval obsDuration,
			GpKeywordMap keywordMap) {
		// Ordering actions supply only a lower wait bound; the upper bound is fixed to +inf of
		// type WAIT_DURATION_UB, so the wait interval becomes [waitDurationLb, +inf].
		GpExpressionTime waitDurationUb = createPosInfExpressionTime(GpExpressionTimeType.WAIT_DURATION_UB);
		GpExpressionTimeInterval waitDuration = createExpressionTimeInterval(
				waitDurationLb, waitDurationUb);
		return new GpPhaseForOrderingActionImpl(partialIdentifier,
				startEvent, endEvent, condition, exitCondition,
				waitDuration, obsDuration, keywordMap, formattedStringService);
	}

	@Override
	public GpPhaseForAction createPhaseForAction(String partialIdentifier,
			GpExpressionBool startEvent, GpExpressionBool endEvent,
			GpExpressionBool condition, GpExpressionBool exitCondition,
			GpExpressionTimeInterval waitDuration,
			GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap) {
		return new GpPhaseForActionImpl(partialIdentifier,
				startEvent, endEvent, condition, exitCondition,
				waitDuration, obsDuration, keywordMap, formattedStringService);
	}

	@Override
	public GpGenericPattern createGenericPattern(String name, GpActivation activation,
			GpStartup startup, GpGlobalScope globalScope, List<GpPhase> phases) {
		return new GpGenericPatternImpl(name, activation, startup, globalScope, phases,
				formattedStringService);
	}


	private static boolean partialNamesAreUnique(Collection<GpTypeDependsOnPhase> types) {
		// Compares the partial identifier of each type; two constants of different enums sharing
		// an identifier make this false.
		return UniqueItems.idsAreUnique(types, type -> type.getPartialIdentifier());
	}
	
}
