/*
 * Answers the internal simulation's questions about current signal values. Each internal signal is
 * mapped to a generic-pattern pair of type and phase, both are translated to external terms, and
 * the query is forwarded to SimulationValueProvider. getCurrentStep is forwarded directly.
 * setCurrentStep, incrementStep and getNumberSteps throw NotImplementedException on every call.
 */
package ct.universal.pattern.internal.core.glue.providers;

import ct.universal.pattern.SimulationValueProvider;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.NotImplementedException;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.enummappers.EmpExpressionBoolType;
import ct.universal.pattern.internal.core.glue.enummappers.EmpExpressionTimeType;

public class PrvValueProviderImpl implements PrvValueProvider {
    /**
     * External source of values and of the current step; the other three fields only translate
     * internal objects into the terms it expects.
     */
    private final SimulationValueProvider simulationValueProvider;
    private final AmpPhases ampPhases;
    private final AmpSignalsBool ampSignalsBool;
    private final AmpSignalsTime ampSignalsTime;


    public PrvValueProviderImpl(SimulationValueProvider simulationValueProvider, AmpPhases ampPhases,
                                AmpSignalsBool ampSignalsBool, AmpSignalsTime ampSignalsTime) {
        Check.checkNotNull(simulationValueProvider);
        Check.checkNotNull(ampPhases);
        Check.checkNotNull(ampSignalsBool);
        Check.checkNotNull(ampSignalsTime);
        this.simulationValueProvider = simulationValueProvider;
        this.ampPhases = ampPhases;
        this.ampSignalsBool = ampSignalsBool;
        this.ampSignalsTime = ampSignalsTime;
    }

    @Override
    public boolean getCurrentBoolValue(PusSignalBool pusSignalBool) {
        Check.checkNotNull(pusSignalBool);
        // ampSignalsBool gives the signal's type and phase. EmpExpressionBoolType maps the type to
        // the external enum, and ampPhases maps the phase to the external phase object.
        GpTpPair<GpExpressionBoolType> gpTpPair = ampSignalsBool.getGpTpPair(pusSignalBool);
        Boolean val = simulationValueProvider.getCurrentValue(
                EmpExpressionBoolType.translate(gpTpPair.getType()),
                ampPhases.get(gpTpPair.getPhase()));
        // Checking for null before returning turns a missing value into a verification error
        // instead of a null pointer on unboxing.
        Verify.verifyNotNull(val);
        return val;
    }

    @Override
    public long getCurrentTimeValue(PusSignalTime pusSignalTime) {
        Check.checkNotNull(pusSignalTime);
        GpTpPair<GpExpressionTimeType> gpTpPair = ampSignalsTime.getGpTpPair(pusSignalTime);
        // Same path as the boolean case, but through the time mappers; the value comes back as a
        // Long.
        Long val = simulationValueProvider.getCurrentValue(
                EmpExpressionTimeType.translate(gpTpPair.getType()),
                ampPhases.get(gpTpPair.getPhase()));
        Verify.verifyNotNull(val);
        // A null Long fails verification before it is unboxed to long.
        return val;
    }

    @Override
    public boolean setCurrentStep(long step) {
        throw new NotImplementedException();
    }

    @Override
    public long getCurrentStep() {
        // The step is read straight from the simulation provider, with no mapping.
        return simulationValueProvider.getCurrentStep();
    }

    @Override
    public boolean incrementStep() {
        throw new NotImplementedException();
    }

    @Override
    public long getNumberSteps() {
        throw new NotImplementedException();
    }
}
