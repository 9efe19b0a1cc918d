/*
 * Adapts a SimSimulator to the public UpSimulator interface. Each performStep wraps the caller's
 * SimulationValueProvider together with the phase and signal mappers, runs one simulator step, and
 * turns the resulting messages into public simulation events through the message and phase
 * mappers. reset is forwarded to the SimSimulator. All mappers are fixed at construction and
 * shared by every step.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.SimulationValueProvider;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessages;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.providers.PrvValueProvider;
import ct.universal.pattern.internal.core.algo.simulation.SimSimulator;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.enummappers.EmpEventType;
import ct.universal.pattern.internal.core.glue.providers.PrvValueProviderImpl;
import ct.universal.pattern.internal.sim.UpSimulationEventImpl;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.sim.UpSimulationEvent;
import ct.universal.pattern.sim.UpSimulator;
import ct.universal.pattern.simobs.UpEventType;

import java.util.ArrayList;
import java.util.List;

public class CoreSimulator implements UpSimulator {

    //log message format
    private static final boolean logDebugInOut = false;
    private static final String logPrefix = "CORE: ";
    /**
     * Combines the "CORE: " prefix with this class to label the logger's output.
     */
    private static final String logFullPrefix = TinyLogger.combinePrefix(CoreSimulator.logPrefix, CoreSimulator.class);
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, CoreSimulator.logFullPrefix);

    //attributes
    private final SimSimulator simSimulator;
    private final AmpPhases ampPhases;
    private final AmpSignalsBool ampSignalsBool;
    private final AmpSignalsTime ampSignalsTime;
    private final AmpMessages ampMessages;

    //constructor
    protected CoreSimulator(SimSimulator simSimulator,
                            AmpPhases ampPhases, AmpSignalsBool ampSignalsBool,
                            AmpSignalsTime ampSignalsTime,
                            AmpMessages ampMessages) {
        Check.checkNotNull(simSimulator);
        Check.checkNotNull(ampPhases);
        Check.checkNotNull(ampSignalsBool);
        Check.checkNotNull(ampSignalsTime);
        Check.checkNotNull(ampMessages);

        this.simSimulator = simSimulator;
        this.ampPhases = ampPhases;
        this.ampSignalsBool = ampSignalsBool;
        this.ampSignalsTime = ampSignalsTime;
        this.ampMessages = ampMessages;
    }

    //[override] UpSimulator


    @Override
    public void reset() {
        this.simSimulator.reset();
    }

    @Override
    public List<UpSimulationEvent> performStep(SimulationValueProvider simulationValueProvider) {
        List<UpSimulationEvent> result;

        Check.checkNotNull(simulationValueProvider);
        // The value provider is rebuilt on every step around the current SimulationValueProvider,
        // so each step reads its inputs through the same phase and signal mappers.
        final PrvValueProvider prvValueProvider = new PrvValueProviderImpl(simulationValueProvider,
                this.ampPhases, this.ampSignalsBool, this.ampSignalsTime);
        final List<PusMessage> pusMessages = this.simSimulator.performStep(prvValueProvider);
        result = this.translatePusMessages(pusMessages);

        return result;
    }


    //auxiliary

    private List<UpSimulationEvent> translatePusMessages(List<PusMessage> pusMessages) {

        final List<UpSimulationEvent> upSimulationEvents = new ArrayList<>();
        for (PusMessage pusMessage : pusMessages) {
            // Only messages whose type goes to the outside and that ampMessages knows become
            // events; any other message is dropped, so a step may return an empty list, and kept
            // events follow the simulator's message order.
            if (pusMessage.getType().isToOutside() && this.ampMessages.containsPusMessage(pusMessage)) {
                final GpTpPair<GpEventType> gpTpPair = this.ampMessages.getGpTpPair(pusMessage);
                // The message's GpTpPair supplies both parts of the event: its type is translated
                // to an UpEventType and its phase is looked up in ampPhases.
                final UpEventType upEventType = EmpEventType.translate(gpTpPair.getType());
                final Phase phase = this.ampPhases.get(gpTpPair.getPhase());
                upSimulationEvents.add(new UpSimulationEventImpl(upEventType, phase));
            }
        }
        return upSimulationEvents;
    }


}
