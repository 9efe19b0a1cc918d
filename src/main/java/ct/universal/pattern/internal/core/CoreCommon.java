/*
 * Runs the front half of observer construction inside the constructor. A universal pattern is
 * converted into a generic pattern, which is then translated into a phun system. The translation
 * result is optionally narrowed, first by time tolerance and then by optimization, and the final
 * result is stored along with the auxiliary mappers and coverage type taken from it. Code
 * generation setup reads these values through the protected getters after construction. All fields
 * are final, so nothing is recomputed later.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeUpdater;
import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.optimization.OptService;
import ct.universal.pattern.internal.core.algo.optimization.OptSettings;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsBuilder;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsFlag;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionEvaluator;
import ct.universal.pattern.internal.core.algo.providers.PrvKeywordGenerator;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;
import ct.universal.pattern.internal.core.algo.translation.TrnService;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.conversion.CnvResult;
import ct.universal.pattern.internal.core.glue.conversion.CnvService;
import ct.universal.pattern.internal.core.glue.enummappers.EmpCovType;
import ct.universal.pattern.internal.core.glue.providers.PrvExpressionEvaluatorImpl;
import ct.universal.pattern.internal.core.glue.providers.PrvKeywordGeneratorImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;
import ct.universal.pattern.obs.UpRcType;

class CoreCommon {

    /**
     * Holds the translation result after the optional tolerance and optimization filters.
     * pusPhunSystem and the three updaters below are all read from this object.
     */
    private final TrnResult trnResult;
    private final PusPhunSystem pusPhunSystem;
    /**
     * Comes from the conversion step rather than from the translation result.
     */
    private final AmpPhases ampPhases;
    private final AmpSignalsBoolUpdater ampSignalsBoolUpdater;
    private final AmpSignalsTimeUpdater ampSignalsTimeUpdater;
    private final AmpMessagesUpdater ampMessagesUpdater;
    private final CovType covType;

    protected CoreCommon(
            final UniversalPattern universalPattern,
            final ExpressionParser expressionParser,
            final String genericPatternName,
            final boolean applyTimeTolerance,
            final long timeTolerance,
            final boolean performOptimization,
            final boolean includeExpressionBoolVariables,
            final boolean includeExpressionTimeVariables,
            final UpRcType upRcType,
            final UpRcMetric upRcMetric,
            final UpRcTarget upRcTarget,
            final boolean enableBc) {

        // The boolean and long parameters need no check. timeTolerance is read only when
        // applyTimeTolerance is true.
        Check.checkNotNull(universalPattern);
        Check.checkNotNull(expressionParser);
        Check.checkNotNull(genericPatternName);
        Check.checkNotNull(upRcType);
        Check.checkNotNull(upRcMetric);
        Check.checkNotNull(upRcTarget);

        // Conversion, translation and both optional passes all receive these same factory
        // instances.
        final GpFactory gpFactory = GpFactory.createFactory();
        final PusFactory pusFactory = PusFactory.createFactory();

        // Both providers wrap the same parser. Conversion uses them to evaluate expressions and
        // generate keywords.
        final PrvExpressionEvaluator prvExpressionEvaluator = new PrvExpressionEvaluatorImpl(expressionParser);
        final PrvKeywordGenerator prvKeywordGenerator = new PrvKeywordGeneratorImpl(expressionParser);

        // Conversion uses the rc metric, rc target and enableBc. The rc type is not passed here
        // and is only mapped to covType at the end.
        final CnvResult cnvResult = CnvService.convertFromUniversalPatternToGenericPattern(
                universalPattern,
                upRcMetric,
                upRcTarget,
                enableBc,
                gpFactory,
                genericPatternName,
                prvExpressionEvaluator,
                prvKeywordGenerator);

        final TrnResult trnChecked = TrnService.translateFromGenericPatternToPhunSystem(
                cnvResult.getGpGenericPattern(),
                gpFactory,
                pusFactory);

        // trnGoal is passed along the optional steps. Each step reads the phun system from the
        // current result and replaces the result with a filtered one, so when both flags are true,
        // optimization works on the tolerance-filtered system. When both are false, the checked
        // translation is kept as is.
        TrnResult trnGoal = trnChecked;

        if (applyTimeTolerance) {
            // A fresh builder with no flags set serves as the settings for the tolerance pass.
            final OptSettings optSettings = OptService.createSettingsBuilder();
            final PusPhunSystem pusTolerance = OptService.applyTimeTolerance(
                    optSettings,
                    pusFactory,
                    trnGoal.getPusPhunSystem(),
                    timeTolerance);
            // The new phun system alone is not enough. Filtering builds a translation result
            // consistent with it, from which the updaters are later read.
            trnGoal = TrnService.filterWithOptimizedPhunSystem(trnGoal, pusTolerance);
        }
        if (performOptimization) {
            final OptSettingsBuilder optSettingsBuilder = OptService.createSettingsBuilder();
            // These flags tell the optimizer whether to keep boolean and time signal variables.
            // The caller passes the time flag already OR-ed with the raw-time setting.
            optSettingsBuilder.setFlag(OptSettingsFlag.KEEP_SIGNAL_BOOL, includeExpressionBoolVariables);
            optSettingsBuilder.setFlag(OptSettingsFlag.KEEP_SIGNAL_TIME, includeExpressionTimeVariables);
            final PusPhunSystem pusOptimized = OptService.optimize(
                    optSettingsBuilder,
                    pusFactory,
                    trnGoal.getPusPhunSystem());
            trnGoal = TrnService.filterWithOptimizedPhunSystem(trnGoal, pusOptimized);
        }

        trnResult = trnGoal;
        // Cached from the final result so the getter does not need to reach through trnResult.
        pusPhunSystem = trnResult.getPusPhunSystem();

        ampPhases = cnvResult.getAmpPhases();
        ampSignalsBoolUpdater = trnResult.getAmpSignalsBoolUpdater();
        ampSignalsTimeUpdater = trnResult.getAmpSignalsTimeUpdater();
        ampMessagesUpdater = trnResult.getAmpMessagesUpdater();

        // The rc type only decides the coverage type handed on to code generation.
        covType = EmpCovType.translate(upRcType);

    }

    protected TrnResult getTrnResult() {
        return trnResult;
    }

    protected PusPhunSystem getPusPhunSystem() {
        return pusPhunSystem;
    }

    protected AmpPhases getAmpPhases() {
        return ampPhases;
    }

    protected AmpSignalsBoolUpdater getAmpSignalsBoolUpdater() {
        return ampSignalsBoolUpdater;
    }

    protected AmpSignalsTimeUpdater getAmpSignalsTimeUpdater() {
        return ampSignalsTimeUpdater;
    }

    protected AmpMessagesUpdater getAmpMessagesUpdater() {
        return ampMessagesUpdater;
    }

    protected CovType getCovType() {
        return covType;
    }

}
