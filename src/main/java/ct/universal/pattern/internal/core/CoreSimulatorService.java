/*
 * Static factory that builds a CoreSimulator from a UniversalPattern: it sets up a CoreCommon for
 * the pattern, generates a SimSimulator from that CoreCommon's phun system, and hands the
 * simulator the mappers from the same CoreCommon.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.internal.core.algo.simulation.SimService;
import ct.universal.pattern.internal.core.algo.simulation.SimSimulator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;
import ct.universal.pattern.obs.UpRcType;

public interface CoreSimulatorService {

    static CoreSimulator generateSimulator(CoreSimulatorSettings simulatorSettings,
                                           UniversalPattern universalPattern,
                                           ExpressionParser expressionParser) {

        Check.mightBeNull(simulatorSettings);
        Check.checkNotNull(universalPattern);
        Check.checkNotNull(expressionParser);
        // Copying turns a null argument into default settings and keeps later changes to the
        // caller's object from reaching this build.
        simulatorSettings = new CoreSimulatorSettings(simulatorSettings);

        //generate phunsystem
        final String generalTag = "simulator";
        final CoreCommon coreCommon = new CoreCommon(universalPattern, expressionParser, generalTag, true,
                simulatorSettings.getTimeToleranceInSteps(), simulatorSettings.performOptimization(),
                false, false, UpRcType.NONE, UpRcMetric.NONE,
                UpRcTarget.NONE, false);

        //generate simulator
        final SimSimulator simSimulator = SimService.generateSimulator(coreCommon.getPusPhunSystem(), simulatorSettings.getTimeToleranceInSteps());

        // The phase, signal and message mappers come from the same CoreCommon that produced the
        // phun system, so they describe the system the simulator runs.
        return new CoreSimulator(simSimulator, coreCommon.getAmpPhases(), coreCommon.getAmpSignalsBoolUpdater(),
                coreCommon.getAmpSignalsTimeUpdater(), coreCommon.getAmpMessagesUpdater());
    }
}
