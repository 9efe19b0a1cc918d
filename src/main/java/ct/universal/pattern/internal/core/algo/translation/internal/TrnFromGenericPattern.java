/*
 * Translates a generic pattern into a phun system: the constructor checks its arguments, maps the
 * pattern's startup, activation and interpretation modes through the static switch methods, and
 * builds a shared TrnData that also supplies the phun factory. toPhunSystem then registers
 * phase-free event messages, expands each phase into premature phuns, stores them in data, and
 * turns them, together with the startup, global-scope and optional cyclic-delay phuns, into the
 * final system with an initial message and a time exception message. Every signal built from a
 * pattern expression is also recorded in the bool, time or raw-time mapping builders. The class's
 * static initializer runs each mode mapping over every enum constant, so a missing case fails when
 * the class is loaded.
 */
package ct.universal.pattern.internal.core.algo.translation.internal;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpKeywordsBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpMessagesBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsTimeBuilder;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpActivation;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForDelay;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForOrderingAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTrigger;
import ct.universal.pattern.internal.core.algo.genericpattern.GpStartup;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Creates the {@link PusPhunSystem} from a {@link GpGenericPattern}.
 */
class TrnFromGenericPattern {
    /**
     * Source pattern; its phases, startup, activation and global scope are read again in
     * toPhunSystem, after construction.
     */
    private final GpGenericPattern gpGenericPattern;
    private final GpFactory gpFactory;
    /**
     * Receives every bool signal built by createPusSignalBool, keyed by the expression type and
     * phase, together with the source expression.
     */
    private final AmpSignalsBoolBuilder ampSignalsBoolBuilder;
    private final AmpSignalsTimeBuilder ampSignalsTimeBuilder;
    /**
     * Receives the same time signals as ampSignalsTimeBuilder, but keyed by each type's associated
     * raw type.
     */
    private final AmpSignalsTimeBuilder ampSignalsTimeRawBuilder;
    private final AmpMessagesBuilder ampMessagesBuilder;
    /**
     * Shared state holding the name, translated modes, factories and premature phuns; it is handed
     * to every phun class built below, so it must be complete before those are created.
     */
    private final TrnData data;
    /**
     * Taken from data rather than built from pusFactory here, so this class and the phun classes
     * use the factory that data holds.
     */
    private final TrnFactory factory;

    /**
     * Null phase passed for startup, global-scope and cyclic-delay durations and events; their
     * expression types must report no phase requirement, or the argument checks in
     * createPusSignalBool and createPusSignalTime fail.
     */
    private static final GpPhase noGpPhase = null; //  for constants

    static {
        // ensure that mappings i,e., "translate___" functions are correctly implemented
        checkWhetherMappingsAreComplete();
    }

    /**
     * Every argument must be non-null; ampKeywordsBuilder and pusFactory are not kept in fields
     * and reach the rest of the translation only through data.
     */
    protected TrnFromGenericPattern(GpGenericPattern gpGenericPattern,
                                    GpFactory gpFactory,
                                    PusFactory pusFactory,
                                    AmpSignalsBoolBuilder ampSignalsBoolBuilder,
                                    AmpSignalsTimeBuilder ampSignalsTimeBuilder,
                                    AmpSignalsTimeBuilder ampSignalsTimeRawBuilder,
                                    AmpMessagesBuilder ampMessagesBuilder,
                                    AmpKeywordsBuilder ampKeywordsBuilder) {

        Check.checkNotNull(gpGenericPattern);
        Check.checkNotNull(gpFactory);
        Check.checkNotNull(pusFactory);
        Check.checkNotNull(ampSignalsBoolBuilder);
        Check.checkNotNull(ampSignalsTimeBuilder);
        Check.checkNotNull(ampSignalsTimeRawBuilder);
        Check.checkNotNull(ampMessagesBuilder);
        Check.checkNotNull(ampKeywordsBuilder);

        this.gpGenericPattern = gpGenericPattern;
        this.gpFactory = gpFactory;
        this.ampSignalsBoolBuilder = ampSignalsBoolBuilder;
        this.ampSignalsTimeBuilder = ampSignalsTimeBuilder;
        this.ampSignalsTimeRawBuilder = ampSignalsTimeRawBuilder;
        this.ampMessagesBuilder = ampMessagesBuilder;


        // retrieve name
        String name = gpGenericPattern.getName();

        // infer startup and activation mode
        TrnStartupMode startupMode = translateStartupMode(gpGenericPattern.getStartup().getMode());
        // The modes are translated before data is created because TrnData takes them in its
        // constructor and other methods later read them back from data.
        TrnActivationMode activationMode = translateActivationMode(gpGenericPattern.getActivation().getMode());

        // translate interpretation mode
        TrnInterpretationMode interpretationMode = translateInterpretationMode(gpGenericPattern.getInterpretation());


        // factory is read from data only after this, which is why the assignment order of the two
        // final fields cannot be swapped.
        data = new TrnData(name, startupMode, activationMode, interpretationMode,
                gpFactory, pusFactory, ampMessagesBuilder, ampKeywordsBuilder);
        factory = data.getFactory();
    }

    /**
     * Order matters here: premature phuns are added to data before createPhunsFromPrematurePhuns
     * reads them back, and the system and startup phun names are read from data after all phuns
     * have been created.
     */
    protected PusPhunSystem toPhunSystem() {

        // create messages that are not contained in phuns
        for (GpEventType gpEventType : GpEventType.values()) {
            // Event types that need no phase get a message mapping keyed by a null phase but no
            // PusMessage of their own.
            if (!gpEventType.requiresPhase()) {
                GpPhase gpPhase = null; // as gpEventType does not require a phase
                GpTpPair<GpEventType> gpTpPair = gpFactory.createTpPair(gpEventType, gpPhase);
                ampMessagesBuilder.addWithoutPusMessage(gpTpPair);
            }
        }

        // first, create the pre-phuns
        List<TrnPrematurePhun> prematurePhuns = new ArrayList<>();
        // Phases are handled in the pattern's order, so premature phuns, and the phuns built from
        // them, follow that order.
        for (GpPhase gpPhase : gpGenericPattern.getPhases()) {

            // delay phase
            if (gpPhase instanceof GpPhaseForDelay) {
                // A delay phase yields exactly one premature phun.
                prematurePhuns.addAll(createPrematurePhunsForDelay((GpPhaseForDelay) gpPhase));
                continue;
            }
            // trigger phase
            if (gpPhase instanceof GpPhaseForTrigger) {
                // A trigger phase yields two premature phuns, wait then obs.
                prematurePhuns.addAll(createPrematurePhunsForTrigger((GpPhaseForTrigger) gpPhase));
                continue;
            }
            // action phase or ordering action phase
            if (gpPhase instanceof GpPhaseForAction) {
                // Ordering action phases are GpPhaseForAction instances too and are told apart
                // inside createPrematurePhunsForAction.
                prematurePhuns.addAll(createPrematurePhunsForAction((GpPhaseForAction) gpPhase));
                continue;
            }
            // Any phase class not matched above stops the translation rather than being skipped.
            throw new UnhandledCaseException(gpPhase.getClass().getName());
        }
        // Stored in data so createPhunsFromPrematurePhuns, and any phun class reading data, can
        // see the whole list.
        data.addPrematurePhuns(prematurePhuns);


        // second, create all phuns
        List<PusPhun> pusPhuns = CollectionUtil.newArrayListAddAllFrom(
                createPhunsForStartup(),
                createPhunsForGlobalScope(),
                createPhunsFromPrematurePhuns(),
                createPhunsForCyclicDelay() // only contains one phun if the activation mode is cyclic
        );


        // retrieve system phun name and initial phun name
        PusPhunName system = data.getSystemPusPhunName();
        // The startup phun is the target of the single initial message sent from the system phun
        // below.
        PusPhunName startup = data.getStartupPusPhunName();

        // create initial message from PHuN SYSTEM to the startup phun
        Collection<PusMessage> initialMessages = CollectionUtil.newArrayListAddFew(
                factory.createPusMessage(
                        PusMessageType.INITIAL,
                        system, startup,
                        PusMessageReason.INITIAL
                ));

        // create time exception message to PHuN SYSTEM
        PusMessage timeExceptionMessage = factory.createPusMessage(
                PusMessageType.O_PUS_TIME_EXCEPTION,
                system, system,
                PusMessageReason.NONE
        );

        // return phun system
        return factory.createPusPhunSystem(data.getName(), pusPhuns, initialMessages, timeExceptionMessage);
    }


    /**
     * Builds the startup phun, plus a startup delay phun for AFTER_REACHING_R. For example,
     * IMMEDIATE leaves signalR and durationN null and returns one phun, AFTER_N_STEPS passes only
     * durationN and returns one phun, and AFTER_REACHING_R passes only signalR and returns two.
     */
    private List<PusPhun> createPhunsForStartup() {
        List<PusPhun> phuns = new ArrayList<>();

        // create signal R or duration N, depending on the startup mode
        PusSignalBool signalR = null;
        PusSignalTime durationN = null;
        if (data.getStartupMode() == TrnStartupMode.AFTER_N_STEPS) {
            // Only one of signalR and durationN is ever created, so the other stays null when
            // passed to TrnPhunForStartup.
            durationN = createPusSignalTime(noGpPhase, gpGenericPattern.getStartup().getDurationN());
        } else if (data.getStartupMode() == TrnStartupMode.AFTER_REACHING_R) {
            signalR = createPusSignalBool(noGpPhase, gpGenericPattern.getStartup().getEventR());
        }

        // create startup phun
        phuns.add(new TrnPhunForStartup(data, signalR, durationN).get());

        // create startup delay phun
        if (data.getStartupMode() == TrnStartupMode.AFTER_REACHING_R) {
            // Created after the startup phun, so it follows it in the returned list.
            phuns.add(new TrnPhunForStartupDelay(data).get());
        }

        return phuns;
    }

    /**
     * Always returns one phun whose upper bound is the global scope duration, translated without a
     * phase.
     */
    private List<PusPhun> createPhunsForGlobalScope() {
        // create durationUb
        PusSignalTime durationUb = createPusSignalTime(noGpPhase, gpGenericPattern.getGlobalScope().getDuration());

        // Arrays.asList gives a fixed-size list; CollectionUtil only reads it when building the
        // full phun list.
        return Arrays.asList(
                new TrnPhunForGlobalScope(data, durationUb).get()
        );
    }

    /**
     * Converts each premature phun stored in data to one phun, keeping the stored order, so the
     * count equals the premature phun count.
     */
    private List<PusPhun> createPhunsFromPrematurePhuns() {
        List<PusPhun> phuns = new ArrayList<>();

        for (TrnPrematurePhun prematurePhun : data.getPrematurePhuns()) {
            phuns.add(TrnPhunFromPrematurePhun.get(prematurePhun));
        }
        return phuns;
    }

    /**
     * Returns an empty list unless the activation mode is cyclic, in which case one phun is built
     * from the cyclic delay duration.
     */
    private List<PusPhun> createPhunsForCyclicDelay() {
        // create phuns for cyclicDelay
        if (!data.getActivationMode().isCyclic()) {
            // The cyclic delay duration is not translated in this case, so no mapping is recorded
            // for it.
            return Collections.emptyList();
        }
        // create durationUb
        PusSignalTime durationUb = createPusSignalTime(noGpPhase, gpGenericPattern.getActivation().getCyclicDelayDuration());
        return Arrays.asList(
                new TrnPhunForCyclicDelay(data, durationUb).get()
        );
    }

    /**
     * A delay phase becomes one DELAY premature phun whose event is the end event, whose condition
     * is constant true, and whose bounds run from constant zero to the phase's upper duration.
     */
    private List<TrnPrematurePhun> createPrematurePhunsForDelay(GpPhaseForDelay gpPhaseForDelay) {

        String phasePartialIdentifier = gpPhaseForDelay.getPartialIdentifier();

        PusSignalBool constantTrue = createConstantTrue(gpPhaseForDelay);
        PusSignalTime constantZero = createConstantZero(gpPhaseForDelay);
        PusSignalBool endEvent = createPusSignalBool(gpPhaseForDelay, gpPhaseForDelay.getEndEvent());
        PusSignalBool exitCondition = createPusSignalBool(gpPhaseForDelay, gpPhaseForDelay.getExitCondition());
        PusSignalTime durationUb = createPusSignalTime(gpPhaseForDelay, gpPhaseForDelay.getDurationUb());

        // create phun names
        TrnPrematurePhunType delayPhunType = TrnPrematurePhunType.DELAY;
        // The name combines the phase identifier with the phun type, so the phuns of one phase get
        // distinct names.
        PusPhunName delayPhunName = factory.createPusPhunName(phasePartialIdentifier, delayPhunType);

        // create premature phun
        List<TrnPrematurePhun> prematurePhuns = new ArrayList<>();
        prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForDelay, delayPhunName, delayPhunType, endEvent, constantTrue, exitCondition, constantZero, durationUb));
        return prematurePhuns;
    }

    /**
     * A trigger phase becomes a wait phun driven by the start event under constant true with the
     * wait bounds, followed by an obs phun driven by the end event under the phase condition with
     * the obs bounds; both share the exit condition.
     */
    private List<TrnPrematurePhun> createPrematurePhunsForTrigger(GpPhaseForTrigger gpPhaseForTrigger) {

        String phasePartialIdentifier = gpPhaseForTrigger.getPartialIdentifier();

        PusSignalBool constantTrue = createConstantTrue(gpPhaseForTrigger);
        PusSignalBool startEvent = createPusSignalBool(gpPhaseForTrigger, gpPhaseForTrigger.getStartEvent());
        PusSignalBool endEvent = createPusSignalBool(gpPhaseForTrigger, gpPhaseForTrigger.getEndEvent());
        PusSignalBool condition = createPusSignalBool(gpPhaseForTrigger, gpPhaseForTrigger.getCondition());
        PusSignalBool exitCondition = createPusSignalBool(gpPhaseForTrigger, gpPhaseForTrigger.getExitCondition());
        PusSignalTime waitDurationLb = createPusSignalTime(gpPhaseForTrigger, gpPhaseForTrigger.getWaitDuration().getLb());
        PusSignalTime waitDurationUb = createPusSignalTime(gpPhaseForTrigger, gpPhaseForTrigger.getWaitDuration().getUb());
        PusSignalTime obsDurationLb = createPusSignalTime(gpPhaseForTrigger, gpPhaseForTrigger.getObsDuration().getLb());
        PusSignalTime obsDurationUb = createPusSignalTime(gpPhaseForTrigger, gpPhaseForTrigger.getObsDuration().getUb());


        // create phun names
        TrnPrematurePhunType waitPhunType = TrnPrematurePhunType.TRIGGER_WAIT;
        TrnPrematurePhunType obsPhunType = TrnPrematurePhunType.TRIGGER_OBS;
        PusPhunName waitPhunName = factory.createPusPhunName(phasePartialIdentifier, waitPhunType);
        PusPhunName obsPhunName = factory.createPusPhunName(phasePartialIdentifier, obsPhunType);

        // create premature phuns
        List<TrnPrematurePhun> prematurePhuns = new ArrayList<>();
        // Arguments follow the order event, condition, exit condition, lower bound, upper bound,
        // as in every other premature phun.
        prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForTrigger, waitPhunName, waitPhunType, startEvent, constantTrue, exitCondition, waitDurationLb, waitDurationUb));
        prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForTrigger, obsPhunName, obsPhunType, endEvent, condition, exitCondition, obsDurationLb, obsDurationUb));
        return prematurePhuns;
    }

    // phase for action and phase for ordering action
    private List<TrnPrematurePhun> createPrematurePhunsForAction(GpPhaseForAction gpPhaseForAction) {
        // ACTION_DELAY - only for ordering action phases
        // ACTION_WAIT - for both
        // ACTION_OBS - for both

        boolean isPhaseForOrderingAction = gpPhaseForAction instanceof GpPhaseForOrderingAction;

        // All signals are created whether or not a given phun uses them, so mappings exist for the
        // full set of expressions in this phase.
        String phasePartialIdentifier = gpPhaseForAction.getPartialIdentifier();


        PusSignalBool constantTrue = createConstantTrue(gpPhaseForAction);
        PusSignalTime constantZero = createConstantZero(gpPhaseForAction);
        PusSignalBool startEvent = createPusSignalBool(gpPhaseForAction, gpPhaseForAction.getStartEvent());
        PusSignalBool endEvent = createPusSignalBool(gpPhaseForAction, gpPhaseForAction.getEndEvent());
        PusSignalBool condition = createPusSignalBool(gpPhaseForAction, gpPhaseForAction.getCondition());
        PusSignalBool exitCondition = createPusSignalBool(gpPhaseForAction, gpPhaseForAction.getExitCondition());
        PusSignalTime waitDurationLb = createPusSignalTime(gpPhaseForAction, gpPhaseForAction.getWaitDuration().getLb());
        PusSignalTime waitDurationUb = createPusSignalTime(gpPhaseForAction, gpPhaseForAction.getWaitDuration().getUb());
        PusSignalTime obsDurationLb = createPusSignalTime(gpPhaseForAction, gpPhaseForAction.getObsDuration().getLb());
        PusSignalTime obsDurationUb = createPusSignalTime(gpPhaseForAction, gpPhaseForAction.getObsDuration().getUb());


        // create phun names
        TrnPrematurePhunType delayPhunType = TrnPrematurePhunType.ACTION_DELAY;
        TrnPrematurePhunType waitPhunType = TrnPrematurePhunType.ACTION_WAIT;
        TrnPrematurePhunType obsPhunType = TrnPrematurePhunType.ACTION_OBS;
        PusPhunName delayPhunName = factory.createPusPhunName(phasePartialIdentifier, delayPhunType);
        PusPhunName waitPhunName = factory.createPusPhunName(phasePartialIdentifier, waitPhunType);
        PusPhunName obsPhunName = factory.createPusPhunName(phasePartialIdentifier, obsPhunType);


        // create premature phuns
        List<TrnPrematurePhun> prematurePhuns = new ArrayList<>();

        // An ordering action phase yields three premature phuns, delay, wait and obs, while a
        // plain action phase yields two, wait and obs; the wait bounds move to the delay phun in
        // the ordering case.
        if (isPhaseForOrderingAction) {
            // the wait phun following the delay phun is created with duration zero

            Verify.verifyState(data.getInterpretationMode() == TrnInterpretationMode.ORDERING);
            // Ordering action phases are accepted only under the ORDERING interpretation; any
            // other mode fails here.
            prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForAction, delayPhunName, delayPhunType, startEvent, constantTrue, exitCondition, waitDurationLb, waitDurationUb));
            // Both bounds are the zero constant, so this wait phun takes the place of the wait
            // step with zero duration.
            prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForAction, waitPhunName, waitPhunType, startEvent, constantTrue, exitCondition, constantZero, constantZero));
        } else {
            prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForAction, waitPhunName, waitPhunType, startEvent, constantTrue, exitCondition, waitDurationLb, waitDurationUb));
        }
        // The obs phun is added last in both cases, after the delay and wait phuns.
        prematurePhuns.add(new TrnPrematurePhun(data, gpPhaseForAction, obsPhunName, obsPhunType, endEvent, condition, exitCondition, obsDurationLb, obsDurationUb));
        return prematurePhuns;
    }


    /**
     * Builds a constant true bool signal named after the phase; unlike createPusSignalBool it
     * records no mapping and gets no coverage metrics, and the phase must not be null.
     */
    private PusSignalBool createConstantTrue(GpPhase gpPhase) {
        Check.checkNotNull(gpPhase);
        String partialIdentifier = gpPhase.getPartialIdentifier() + "_constant_true";

        // do not add covMetrics here
        Set<CovMetric> covMetrics = null;

        return factory.createConstantPusSignalBool(partialIdentifier, true, covMetrics);
    }

    /**
     * Translates a bool expression into a signal and records it in ampSignalsBoolBuilder. A phase
     * must be passed exactly when the expression type requires one; constant expressions become
     * constant signals, and any other expression has its string and tag wrapped in a
     * PusExpression.
     */
    private PusSignalBool createPusSignalBool(GpPhase gpPhase, GpExpressionBool gpExpressionBool) {
        Check.checkNotNull(gpExpressionBool);
        // check whether gpPhase has been passed if necessary
        Check.checkArgument(gpExpressionBool.getType().requiresPhase() == (gpPhase != null));

        GpExpressionBoolType gpExpressionBoolType = gpExpressionBool.getType();

        // create partial identifier
        boolean requiresPhase = gpExpressionBoolType.requiresPhase();
        // Identifiers.filterAndJoin combines the phase identifier, when the type needs a phase,
        // with the type's own partial identifier.
        String partialIdentifier = Identifiers.filterAndJoin(requiresPhase ? gpPhase.getPartialIdentifier() : "", gpExpressionBoolType.getPartialIdentifier());

        // retrieve covMetrics
        Set<CovMetric> covMetrics = gpExpressionBool.getCovMetrics();

        // create phun signal
        PusSignalBool pusSignalBool;
        if (gpExpressionBool.isConstant()) {
            boolean constantValue = gpExpressionBool.getConstantValue();
            pusSignalBool = factory.createConstantPusSignalBool(partialIdentifier, constantValue, covMetrics);
        } else {
            PusExpression pusExpression = factory.createPusExpression(gpExpressionBool.getString(), gpExpressionBool.getTag());
            pusSignalBool = factory.createPusSignalBool(partialIdentifier, pusExpression, covMetrics);
        }


        // add mapping
        GpTpPair<GpExpressionBoolType> gpTpPair = gpFactory.createTpPair(gpExpressionBoolType, gpPhase);
        // The mapping key pairs the expression type with the phase, which is null for phase-free
        // types.
        ampSignalsBoolBuilder.add(pusSignalBool, gpTpPair, gpExpressionBool);


        return pusSignalBool;
    }

    /**
     * Builds a constant zero time signal without tolerance; like createConstantTrue it records no
     * mapping, and the phase must not be null.
     */
    private PusSignalTime createConstantZero(GpPhase gpPhase) {
        Check.checkNotNull(gpPhase);
        String partialIdentifier = gpPhase.getPartialIdentifier() + "_constant_zero";

        boolean requiresTolerance = false;

        // do not add covMetrics here
        return factory.createConstantPusSignalTime(partialIdentifier, 0L, requiresTolerance);
    }


    /**
     * Translates a non-raw time expression into a signal and records it twice, once under its type
     * and once under the associated raw type, both with the same signal and expression. A phase
     * must be passed exactly when the type requires one.
     */
    private PusSignalTime createPusSignalTime(GpPhase gpPhase, GpExpressionTime gpExpressionTime) {
        Check.checkNotNull(gpExpressionTime);
        // check whether gpPhase has been passed if necessary
        Check.checkArgument(gpExpressionTime.getType().requiresPhase() == (gpPhase != null));

        // Raw types are rejected because the raw mapping is derived below through
        // getAssociatedRawType.
        Check.checkArgument(!gpExpressionTime.getType().isRaw());

        boolean requiresTolerance = gpExpressionTime.requiresTolerance();

        GpExpressionTimeType gpExpressionTimeType = gpExpressionTime.getType();
        GpExpressionTimeType gpExpressionTimeTypeRaw = gpExpressionTimeType.getAssociatedRawType();

        // create partial identifier
        boolean requiresPhase = gpExpressionTimeType.requiresPhase();
        String partialIdentifier = Identifiers.filterAndJoin(requiresPhase ? gpPhase.getPartialIdentifier() : "", gpExpressionTimeType.getPartialIdentifier());

        // create phun signal
        PusSignalTime pusSignalTime;
        // Positive infinity is tested first, so such an expression never reaches getConstantValue.
        if (gpExpressionTime.isConstantPosInf()) {
            pusSignalTime = factory.createPosInfPusSignalTime(partialIdentifier);
        } else if (gpExpressionTime.isConstant()) {
            long constantValue = gpExpressionTime.getConstantValue();
            pusSignalTime = factory.createConstantPusSignalTime(partialIdentifier, constantValue, requiresTolerance);
        } else {
            PusExpression pusExpression = factory.createPusExpression(gpExpressionTime.getString(), gpExpressionTime.getTag());
            pusSignalTime = factory.createPusSignalTime(partialIdentifier, pusExpression, requiresTolerance);
        }


        // add mappings
        GpTpPair<GpExpressionTimeType> gpTpPair = gpFactory.createTpPair(gpExpressionTimeType, gpPhase);
        // Uses the same phase as the non-raw pair, so both keys differ only in their type.
        GpTpPair<GpExpressionTimeType> gpTpPairRaw = gpFactory.createTpPair(gpExpressionTimeTypeRaw, gpPhase);
        ampSignalsTimeBuilder.add(pusSignalTime, gpTpPair, gpExpressionTime);
        ampSignalsTimeRawBuilder.add(pusSignalTime, gpTpPairRaw, gpExpressionTime);


        return pusSignalTime;
    }


    /**
     * Calls each translate method on every constant of its enum and discards the results; a
     * constant without a case throws UnhandledCaseException during class initialization, so the
     * class cannot be loaded at all.
     */
    private static void checkWhetherMappingsAreComplete() {
        for (GpStartup.Mode gpStartupMode : GpStartup.Mode.values()) {
            translateStartupMode(gpStartupMode);
        }
        for (GpActivation.Mode gpActivationMode : GpActivation.Mode.values()) {
            translateActivationMode(gpActivationMode);
        }
        for (GpGenericPattern.Interpretation interpretation : GpGenericPattern.Interpretation.values()) {
            translateInterpretationMode(interpretation);
        }
    }


    /**
     * Maps each startup mode to the same-named TrnStartupMode constant.
     */
    private static TrnStartupMode translateStartupMode(GpStartup.Mode gpStartupMode) {
        switch (gpStartupMode) {
            case IMMEDIATE:
                return TrnStartupMode.IMMEDIATE;
            case AFTER_N_STEPS:
                return TrnStartupMode.AFTER_N_STEPS;
            case AFTER_REACHING_R:
                return TrnStartupMode.AFTER_REACHING_R;
            default:
                throw new UnhandledCaseException(gpStartupMode.toString());
        }
    }

    /**
     * Maps each activation mode to the same-named TrnActivationMode constant; which of them count
     * as cyclic is decided by TrnActivationMode.isCyclic.
     */
    private static TrnActivationMode translateActivationMode(GpActivation.Mode gpActivationMode) {
        switch (gpActivationMode) {
            case INIT:
                return TrnActivationMode.INIT;
            case FIRST:
                return TrnActivationMode.FIRST;
            case CYCLIC_ON_VIOLATION:
                return TrnActivationMode.CYCLIC_ON_VIOLATION;
            case CYCLIC_ON_FULFILLMENT:
                return TrnActivationMode.CYCLIC_ON_FULFILLMENT;
            case CYCLIC_ON_VIOLATION_AND_FULFILLMENT:
                return TrnActivationMode.CYCLIC_ON_VIOLATION_AND_FULFILLMENT;
            default:
                throw new UnhandledCaseException(gpActivationMode.toString());
        }
    }

    /**
     * Maps each interpretation to the same-named TrnInterpretationMode constant; the ORDERING
     * result is what lets ordering action phases pass the check in createPrematurePhunsForAction.
     */
    private static TrnInterpretationMode translateInterpretationMode(GpGenericPattern.Interpretation interpretation) {

        switch (interpretation) {
            case PROGRESS:
                return TrnInterpretationMode.PROGRESS;
            case ORDERING:
                return TrnInterpretationMode.ORDERING;
            default:
                throw new UnhandledCaseException(interpretation.toString());
        }
    }

}
