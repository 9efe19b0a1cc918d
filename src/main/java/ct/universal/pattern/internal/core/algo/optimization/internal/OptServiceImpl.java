/*
 * Static entry points for optimizing a phun system and widening its time bounds. optimize() runs
 * OptPhunSystem on a copy of the settings. The time-tolerance pass rebuilds only the transitions,
 * phuns and system that actually change, and returns the input untouched otherwise. A single map
 * shared across all phuns converts each time signal once, so the same new signal object is reused
 * wherever the old one appeared.
 */
package ct.universal.pattern.internal.core.algo.optimization.internal;

import ct.universal.pattern.internal.core.algo.optimization.OptSettings;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OptServiceImpl {

	private static final boolean logDebugInOut = false;

	private static final String logPrefix = "OPTIMIZATION: ";

	private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, OptServiceImpl.class);

	private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

	private OptServiceImpl() {
	}

	public static OptSettingsBuilder createSettingsBuilder(OptSettings settings) {

		/*
		 * copy constructor == clone()
		 */

		return new OptSettingsBuilderImpl(settings);
	}

	/**
	 * Settings are not null-checked here; OptSettingsBuilderImpl takes null and copies nothing.
	 * Copying means later edits to the caller's settings do not reach the running optimization.
	 */
	public static PusPhunSystem optimize(OptSettings settings, PusFactory pusFactory, PusPhunSystem pusPhunSystem,
			Set<PusMessage> wantedMessagesToOutside) {

		Check.checkNotNull(pusFactory);

		Check.checkNotNull(pusPhunSystem);

		Check.checkNotNull(wantedMessagesToOutside);

		/*
		 * copy constructor == clone()
		 */

		OptSettings settingsCopied = new OptSettingsBuilderImpl(settings);

		PusPhunSystem pusPhunSystemOptimized = new OptPhunSystem(settingsCopied, pusFactory, pusPhunSystem,
				wantedMessagesToOutside).getResult();

		return pusPhunSystemOptimized;
	}

	public static PusPhunSystem applyTimeTolerance(OptSettings settings, PusFactory pusFactory,
			PusPhunSystem pusPhunSystem, long timeTolerance) {

		Check.checkNotNull(pusFactory);

		Check.checkNotNull(pusPhunSystem);

		// The tolerance has to pass the same check as any constant time value.
		Check.checkArgument(Arguments.constantTimeValueLooksOk(timeTolerance));

		PusPhunSystem pusPhunSystemOptimized = applyTimeToleranceHelper(pusFactory, pusPhunSystem, timeTolerance);

		return pusPhunSystemOptimized;
	}

	/**
	 * Performs no argument checks of its own; applyTimeTolerance does them.
	 */
	public static PusPhunSystem applyTimeToleranceHelper(PusFactory pusFactory, PusPhunSystem pusPhunSystem,
			long timeTolerance) {

		Map<PusSignalTime, PusSignalTime> pusSignalMap = new HashMap<>();

		boolean pusPhunChanged = false;

		List<PusPhun> pusPhuns = new ArrayList<>();

		for (PusPhun pusPhun : pusPhunSystem.getPhuns()) {

			boolean pusTransitionChanged = false;

			List<PusTransition> pusTransitions = new ArrayList<>();

			for (PusTransition pusTransition : pusPhun.getOrderedTransitions()) {

				PusSignalTime oldGuardTimeLb = pusTransition.getGuardTimeLb();
				PusSignalTime oldGuardTimeUb = pusTransition.getGuardTimeUb();

				PusSignalTime newGuardTimeLb = addTimeTolerance(pusFactory, pusSignalMap, oldGuardTimeLb, timeTolerance);
				PusSignalTime newGuardTimeUb = addTimeTolerance(pusFactory, pusSignalMap, oldGuardTimeUb, timeTolerance);

				// Identity comparison works because addTimeTolerance returns the very same object
				// when a bound needs no change.
				if (oldGuardTimeLb != newGuardTimeLb || oldGuardTimeUb != newGuardTimeUb) {
					// changing timeLb and timeUb!

					pusTransitions.add(pusFactory.createTransition( //
							newGuardTimeLb, pusTransition.guardTimeLbIsStrict(), //
							newGuardTimeUb, pusTransition.guardTimeUbIsStrict(), //
							pusTransition.getGuardCondition(), pusTransition.guardConditionMustBeTrue(), //
							pusTransition.getMessagesToBeSent(), pusTransition.enableCoverage()));

					pusTransitionChanged = true;

				} else {

					pusTransitions.add(pusTransition);
				}
			}

			if (pusTransitionChanged) {
				// changing phun because transitions are changed

				pusPhuns.add(pusFactory.createPhun( //
						pusPhun.getName(), pusPhun.getActivationMessageTypes(), //
						pusPhun.getMessagesToBeSentOnActivation(), pusTransitions));

				pusPhunChanged = true;

			} else {

				pusPhuns.add(pusPhun);
			}
		}

		// Without any change the original system object is returned, so callers can detect a no-op
		// by identity.
		if (pusPhunChanged) {
			// changing pusPhunSystem because at least one phun is changed

			return pusFactory.createPhunSystem( //
					pusPhunSystem.getName(), pusPhuns, //
					pusPhunSystem.getInitialMessages(), pusPhunSystem.getTimeExceptionMessage(), //
					pusPhunSystem.getExtraSignalsBool(), pusPhunSystem.getExtraSignalsTime());
		}
		return pusPhunSystem;
	}

	/**
	 * A cached result is returned first. A constant bound that requires tolerance and is not +inf
	 * gets the tolerance added, capped at TIME_MAX_VALUE, e.g. 100 with tolerance 5 becomes 105.
	 * With zero tolerance a non-constant bound is rebuilt from its expression. A non-constant
	 * bound with non-zero tolerance comes back unchanged.
	 */
	private static PusSignalTime addTimeTolerance(PusFactory pusFactory, Map<PusSignalTime, PusSignalTime> pusSignalMap,
			PusSignalTime oldPusSignalTime, long timeTolerance) {

		boolean isConstantPosInf = oldPusSignalTime.isConstantPosInf();

		if (pusSignalMap.containsKey(oldPusSignalTime)) {

			return pusSignalMap.get(oldPusSignalTime);
		}

		if (oldPusSignalTime.requiresTolerance() && !isConstantPosInf && oldPusSignalTime.isConstant()) {

			long constantValue = oldPusSignalTime.getConstantValue() + timeTolerance;

			PusSignalTime newPusSignalTime = pusFactory.createConstantSignalTime(oldPusSignalTime.getPartialIdentifier(), //

					// capped at the largest unsigned 32-bit value
					(constantValue > Arguments.TIME_MAX_VALUE ? Arguments.TIME_MAX_VALUE : constantValue),

					false);

			pusSignalMap.put(oldPusSignalTime, newPusSignalTime);

			return newPusSignalTime;

		} else if (oldPusSignalTime.requiresTolerance() && !isConstantPosInf && timeTolerance == 0) {

			PusSignalTime newPusSignalTime = pusFactory.createSignalTime(oldPusSignalTime.getPartialIdentifier(), //

					oldPusSignalTime.getExpression(),

					false);

			pusSignalMap.put(oldPusSignalTime, newPusSignalTime);

			return newPusSignalTime;

		}

		return oldPusSignalTime;
	}

}
