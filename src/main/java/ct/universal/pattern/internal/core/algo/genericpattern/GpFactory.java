/*
 * Central construction point for the generic pattern model: createFactory returns a new
 * GpFactoryImpl on each call. The other methods build expressions, intervals, activation, startup,
 * global scope, keyword maps and phases, which are then passed into createGenericPattern. Leaf
 * objects must therefore exist before the composites that take them, ending with the pattern
 * itself.
 */
package ct.universal.pattern.internal.core.algo.genericpattern;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.internal.GpFactoryImpl;

import java.util.List;
import java.util.Set;

public interface GpFactory {
    static GpFactory createFactory() { return new GpFactoryImpl(); }
    <T extends GpTypeDependsOnPhase> GpTpPair<T> createTpPair(T type, GpPhase phase);
    /**
     * The string and tag describe a non-constant expression; the overload below also attaches
     * coverage metrics.
     */
    GpExpressionBool createExpressionBool(GpExpressionBoolType type, String string, int tag); // Non-constant.
    GpExpressionBool createExpressionBool(GpExpressionBoolType type, String string, int tag, Set<CovMetric> covMetrics); // Non-constant.
    GpExpressionBool createConstantExpressionBool(GpExpressionBoolType type, boolean value);
    GpExpressionBool createConstantExpressionBool(GpExpressionBoolType type, boolean value, Set<CovMetric> covMetrics);
    GpExpressionTime createExpressionTime(GpExpressionTimeType type, String string, int tag, boolean requiresTolerance); // Non-constant.
    GpExpressionTime createConstantExpressionTime(GpExpressionTimeType type, long value, boolean requiresTolerance);
    /**
     * Builds an unbounded time value, so it takes no value or tolerance argument.
     */
    GpExpressionTime createPosInfExpressionTime(GpExpressionTimeType type);
    GpExpressionTimeInterval createExpressionTimeInterval(GpExpressionTime lb, GpExpressionTime ub);
    /**
     * Pairs with createCyclicActivation, which additionally takes the delay duration used by a
     * cyclic mode.
     */
    GpActivation createNonCyclicActivation(GpActivation.Mode mode);
    GpActivation createCyclicActivation(GpActivation.Mode mode, GpExpressionTime cyclicDelayDuration);
    /**
     * Each startup builder matches one GpStartup.Mode: immediate takes nothing, timed takes the
     * step count N as a duration, and conditional takes the event R.
     */
    GpStartup createImmediateStartup();
    GpStartup createTimedStartup(GpExpressionTime durationN);
    GpStartup createConditionalStartup(GpExpressionBool eventR);
    GpGlobalScope createGlobalScope(GpExpressionTime duration);
    GpKeywordMap createKeywordMap(String startEventKeyword, String endEventKeyword);
    /**
     * The phase builders differ in their inputs: a delay phase has only an upper duration, trigger
     * and action phases take a start event, a condition, and wait and observation intervals, and
     * an ordering action takes a lone wait lower bound instead of a wait interval.
     */
    GpPhaseForDelay createPhaseForDelay(String partialIdentifier, GpExpressionBool endEvent, GpExpressionBool exitCondition, GpExpressionTime durationUb, GpKeywordMap keywordMap);
    GpPhaseForTrigger createPhaseForTrigger(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition, GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap);
    GpPhaseForOrderingAction createPhaseForOrderingAction(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition, GpExpressionTime waitDurationLb, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap);
    GpPhaseForAction createPhaseForAction(String partialIdentifier, GpExpressionBool startEvent, GpExpressionBool endEvent, GpExpressionBool condition, GpExpressionBool exitCondition, GpExpressionTimeInterval waitDuration, GpExpressionTimeInterval obsDuration, GpKeywordMap keywordMap);
    GpGenericPattern createGenericPattern(String name, GpActivation activation, GpStartup startup, GpGlobalScope globalScope, List<GpPhase> phases);
}
