/*
 * Shared base for the builders of premature-phase PHuNs, plus the dispatcher that picks one by
 * phase type. The constructor copies the phase's own data and works out from TrnData where the
 * phase sits in the sequence. This covers whether it is first or last, the first and next PHuN
 * names with their activation message types, the cyclic-delay PHuN name, first action_wait data
 * and the first ASE signal. Subclasses read these protected fields when they build transitions in
 * their get().
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Builds PHuNs for a premature phase.
 */
abstract class TrnPhunFromPrematurePhun extends TrnPhun {

    protected final TrnPrematurePhun prematurePhun;
    protected final GpPhase gpPhase;
    protected final PusPhunName phunName;
    protected final PusSignalTime durationLb;
    protected final PusSignalTime durationUb;

    protected final PusPhunName cyclicDelayPhunName;

    protected final boolean isFirstPrematurePhun;
    protected final PusPhunName firstPhunName;
    protected final PusMessageType firstPhunActivationMessageType;

    protected final boolean isLastPrematurePhun;
    protected final PusPhunName nextPhunName;
    protected final PusMessageType nextPhunActivationMessageType;

    protected final boolean isFirstActionWaitPrematurePhun;
    protected final PusPhunName firstActionWaitPhunName;

    protected final PusSignalBool firstSignalAse;

    protected TrnPhunFromPrematurePhun(TrnPrematurePhun prematurePhun) {
        super(prematurePhun.getData());

        this.prematurePhun = prematurePhun;
        this.gpPhase = prematurePhun.getPhase();
        this.phunName = prematurePhun.getPhunName();
        this.durationLb = prematurePhun.getDurationLb();
        this.durationUb = prematurePhun.getDurationUb();


        // The same cyclic-delay PHuN is the target for every premature phase that re-enters
        // through cyclic delay.
        this.cyclicDelayPhunName = data.getCyclicDelayPusPhunName();

        final TrnPrematurePhun firstPrematurePhun = data.getFirstPrematurePhun();
        // Identity comparison: only the exact instance returned by TrnData counts as first.
        this.isFirstPrematurePhun = firstPrematurePhun == prematurePhun;
        this.firstPhunName = firstPrematurePhun.getPhunName();
        this.firstPhunActivationMessageType = firstPrematurePhun.getPhunActivationMessageType();

        // A null successor marks the last premature phase. nextPhunName and
        // nextPhunActivationMessageType are then null, so subclasses must check
        // isLastPrematurePhun before using them.
        final TrnPrematurePhun nextPrematurePhun = data.getNextPrematurePhun(prematurePhun);
        if (nextPrematurePhun != null) {
            this.isLastPrematurePhun = false;
            this.nextPhunName = nextPrematurePhun.getPhunName();
            this.nextPhunActivationMessageType = nextPrematurePhun.getPhunActivationMessageType();
        } else {
            this.isLastPrematurePhun = true;
            this.nextPhunName = null;
            this.nextPhunActivationMessageType = null;
        }

        this.isFirstActionWaitPrematurePhun = data.isFirstActionWaitPrematurePhun(prematurePhun);
        this.firstActionWaitPhunName = data.getFirstActionWaitPhunName();

        this.firstSignalAse = data.getFirstSignalAse();
    }

    /**
     * Creates the builder matching the phase type and returns its PHuN. Each call makes a new
     * builder, so builder state is never shared between phases. An unmapped type throws
     * UnhandledCaseException carrying the type name.
     */
    protected static PusPhun get(TrnPrematurePhun prematurePhun) {
        final TrnPrematurePhunType prematurePhunType = prematurePhun.getType();
        switch (prematurePhunType) {
            case DELAY:
                return new TrnPhunForDelay(prematurePhun).get();
            case TRIGGER_WAIT:
                return new TrnPhunForTriggerWait(prematurePhun).get();
            case TRIGGER_OBS:
                return new TrnPhunForTriggerObs(prematurePhun).get();
            case ACTION_DELAY:
                return new TrnPhunForActionDelay(prematurePhun).get();
            case ACTION_WAIT:
                return new TrnPhunForActionWait(prematurePhun).get();
            case ACTION_OBS:
                return new TrnPhunForActionObs(prematurePhun).get();
            default:
                throw new UnhandledCaseException(prematurePhunType.toString());
        }
    }
}
