/*
 * Holds one validated generic pattern: a name, an activation, a startup, a global scope and an
 * ordered list of phases, and renders them as indented text. The constructor rejects phases that
 * repeat a partial identifier or an event keyword, and phases whose order breaks the
 * trigger/action/delay rules. It then derives the interpretation from the phase kinds. Last, it
 * checks the activation against that interpretation and the first phase. Every field is final, so
 * the getters return what the constructor settled.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpActivation;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGlobalScope;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForDelay;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForOrderingAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTrigger;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhaseForTriggerOrAction;
import ct.universal.pattern.internal.core.algo.genericpattern.GpStartup;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.UniqueItems;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GpGenericPatternImpl implements GpGenericPattern {
	private final String name;
	private final GpActivation activation;
	private final GpStartup startup;
	private final GpGlobalScope globalScope;
	/**
	 * Derived rather than passed in: ORDERING when any phase is an ordering action, otherwise
	 * PROGRESS, as decided by determineInterpretation.
	 */
	private final Interpretation interpretation;
	private final List<GpPhase> phases;
	private final FormattedStringService formattedStringService;

	protected GpGenericPatternImpl(String name, GpActivation activation, GpStartup startup, GpGlobalScope globalScope, List<GpPhase> phases, FormattedStringService formattedStringService) {
		Check.checkNotNull(name);
		Check.checkNotNull(activation);
		Check.checkNotNull(startup);
		Check.checkNotNull(globalScope);
		Check.checkNotNull(phases);
		// The null check on phases comes first, so the three list checks below never iterate a
		// null list.
		Check.checkArgument(allPhasePartialIdentifiersAreUnique(phases));
		Check.checkArgument(allPhaseEventKeywordsAreUnique(phases));
		Check.checkArgument(phaseSequenceLooksOk(phases));
		Check.checkNotNull(formattedStringService);
		this.name = name;
		this.activation = activation;
		this.startup = startup;
		this.globalScope = globalScope;
		this.interpretation = determineInterpretation(phases);
		this.phases = CollectionUtil.newArrayListAddAllFrom(phases);
		this.formattedStringService = formattedStringService;
		// Runs last because it needs the derived interpretation; phases.get(0) always has an
		// element because phaseSequenceLooksOk already rejected an empty list.
		Verify.verifyState(activationLooksOk(activation, this.interpretation, phases.get(0)));
	}

	private static boolean allPhasePartialIdentifiersAreUnique(List<GpPhase> phases) {
		return UniqueItems.idsAreUnique(phases, (phase) -> phase.getPartialIdentifier());
	}

	private static boolean allPhaseEventKeywordsAreUnique(List<GpPhase> phases) {
		// One set spans the start and end keywords of all phases, so a keyword may appear only
		// once anywhere. For example, phase a with start "go" and end "stop" followed by phase b
		// with start "stop" returns false, and so would a single phase using "go" for both. Null
		// keywords are skipped.
		Set<String> names = new HashSet<String>();
		for (GpPhase phase : phases) {
			GpKeywordMap keywordMap = phase.getKeywordMap();
			String startEventKeyword = keywordMap.getStartEventKeyword();
			String endEventKeyword = keywordMap.getEndEventKeyword();
			if (startEventKeyword != null) {
				if (names.contains(startEventKeyword)) {
					return false;
				}
				names.add(startEventKeyword);
			}
			if (endEventKeyword != null) {
				if (names.contains(endEventKeyword)) {
					return false;
				}
				names.add(endEventKeyword);
			}
		}
		return true;
	}

	private static boolean phaseSequenceLooksOk(List<GpPhase> phases) {
		// An empty list fails here, which the constructor relies on when it reads the first phase.
		if (phases.isEmpty()) return false;
		// Both flags stay true once set, so each rule applies to every later phase, not just the
		// next one. For example, Trigger, Action, Delay passes, while Action followed by an
		// ordering action returns false.
		boolean actionSeen = false;
		boolean orderingActionSeen = false;
		for (GpPhase phase : phases) {
			boolean isDelay = phase instanceof GpPhaseForDelay;
			boolean isTrigger = phase instanceof GpPhaseForTrigger;
			boolean isAction = phase instanceof GpPhaseForAction;
			boolean isOrderingAction = phase instanceof GpPhaseForOrderingAction;
			// A phase that is not a delay, a trigger or an action ends the check with false.
			if (!(isDelay || isTrigger || isAction)) return false;
			// ordering actions must not follow an action; after an ordering action only actions and delays may follow
			if (actionSeen && isOrderingAction) return false;
			if (orderingActionSeen && !(isAction || isDelay)) return false;
			actionSeen |= isAction;
			orderingActionSeen |= isOrderingAction;
		}
		return true;
	}

	private static Interpretation determineInterpretation(List<GpPhase> phases) {
		for (GpPhase phase : phases) {
			// The first ordering action found decides the result; the rest of the list is not
			// examined.
			if (phase instanceof GpPhaseForOrderingAction) {
				return Interpretation.ORDERING;
			}
		}
		return Interpretation.PROGRESS;
	}

	private static boolean activationLooksOk(GpActivation activation, Interpretation interpretation, GpPhase firstPhase) {
		// With INIT activation and a trigger or action first, only a constant-zero wait duration
		// passes, whatever the interpretation. Otherwise the only failing case is INIT with
		// ORDERING. For example, INIT with a delay first and PROGRESS passes, INIT with a delay
		// first and ORDERING fails, and any non-INIT mode passes.
		boolean activationModeIsInit = activation.getMode() == GpActivation.Mode.INIT;
		boolean interpretationIsOrdering = interpretation == Interpretation.ORDERING;
		if (activationModeIsInit && firstPhase instanceof GpPhaseForTriggerOrAction) {
			return ((GpPhaseForTriggerOrAction) firstPhase).getWaitDuration().isConstantZero();
		} else {
			return !(activationModeIsInit && interpretationIsOrdering);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public GpActivation getActivation() {
		return activation;
	}

	@Override
	public GpStartup getStartup() {
		return startup;
	}

	@Override
	public GpGlobalScope getGlobalScope() {
		return globalScope;
	}

	@Override
	public Interpretation getInterpretation() {
		return interpretation;
	}

	@Override
	public List<GpPhase> getPhases() {
		// Callers get a read-only view, so the pattern's phase list cannot be changed through it.
		return Collections.unmodifiableList(phases);
	}

	@Override
	public String getFormattedString() {
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		// Delegates to the builder overload so both forms produce the same text.
		getFormattedString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.appendLine("GenericPattern(" + getName() + "):"); // e.g. "GenericPattern(myPattern):"
		// Everything below the header is nested one level. The parts and each phase write into
		// this same builder, so their own indentation stacks on top of this one.
		formattedStringBuilder.increaseIndent();
		getActivation().getFormattedString(formattedStringBuilder);
		getStartup().getFormattedString(formattedStringBuilder);
		getGlobalScope().getFormattedString(formattedStringBuilder);
		for (GpPhase phase : getPhases()) {
			phase.getFormattedString(formattedStringBuilder);
		}
		// Restores the caller's indent level, which matters when this pattern is written into a
		// larger builder.
		formattedStringBuilder.decreaseIndent();
	}
}
