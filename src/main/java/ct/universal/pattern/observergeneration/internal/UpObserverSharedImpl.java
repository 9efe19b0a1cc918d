/*
 * Holds, for one generated observer, interface variables and goals keyed by boolean-expression,
 * timing-expression and event type, plus restart and tolerance settings. Each kind has one map for
 * variables and one for goals. The add methods fill a map and the getters read it back under the
 * same key: the type's toString() for phase-free entries, or toString() + "_" + phaseIndex for
 * per-phase ones. Boolean and timing getters first use Preconditions to check that the overload
 * matches the type's requiresPhase(). A lookup before the matching add returns null. getAllGoals
 * merges the inherited goals with all three goal maps.
 */
package ct.universal.pattern.observergeneration.internal;

import com.google.common.base.Preconditions;

import ct.codebase.CodeBase;
import ct.observer.Goal;
import ct.observer.Observer;
import ct.observer.ObserverImpl;
import ct.observer.Variable;
import ct.universal.pattern.observergeneration.UpBooleanExpressions;
import ct.universal.pattern.observergeneration.UpEventTypes;
import ct.universal.pattern.observergeneration.UpObserverShared;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UpObserverSharedImpl extends ObserverImpl implements UpObserverShared {
	private boolean restartOnFailure;
	private boolean hasTolerance;
	/**
	 * Boxed and null until setTolerance is called; it is set independently of hasTolerance, so
	 * callers should read it only when hasTolerance() is true.
	 */
	private Long tolerance;

	/**
	 * Keys are plain type names or name plus "_" plus phase index; phase-free and per-phase
	 * entries share one map and are told apart only by the suffix.
	 */
	private Map<String, Variable> booleanExpressionTypeIdentifierToIo = new HashMap<>();
	private Map<String, Variable> timingExpressionTypeIdentifierToIo = new HashMap<>();
	private Map<String, Variable> eventTypeIdentifierToIo = new HashMap<>();

	/**
	 * Goal maps use exactly the same keys as the interface maps above, so a type and phase find
	 * its variable and its goal the same way.
	 */
	private Map<String, Goal> booleanExpressionTypeIdentifierToGoal = new HashMap<>();
	private Map<String, Goal> timingExpressionTypeIdentifierToGoal = new HashMap<>();
	private Map<String, Goal> eventTypeIdentifierToGoal = new HashMap<>();

	public UpObserverSharedImpl(final CodeBase codebase, final Set<Observer> usedObservers) {
		super(codebase, usedObservers);
	}

	@Override
	public boolean restartsOnFailure() {
		return restartOnFailure;
	}

	public void setRestartOnFailure(boolean restartOnFailure) {
		this.restartOnFailure = restartOnFailure;
	}

	@Override
	public boolean hasTolerance() {
		return hasTolerance;
	}

	public void setHasTolerance(boolean hasTolerance) {
		this.hasTolerance = hasTolerance;
	}

	@Override
	public Long getTolerance() {
		return tolerance;
	}

	public void setTolerance(Long tolerance) {
		this.tolerance = tolerance;
	}

	@Override
	public Variable getInterface(UpBooleanExpressions type) {
		// Throws IllegalArgumentException for a type that requires a phase; such types must go
		// through the overload that takes a phaseIndex.
		Preconditions.checkArgument(!type.requiresPhase());
		final String identifier = type.toString();
		return this.booleanExpressionTypeIdentifierToIo.get(identifier);
	}

	public void addInterface(UpBooleanExpressions type, Variable io) {
		final String identifier = type.toString();
		this.booleanExpressionTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpBooleanExpressions type) {
		Preconditions.checkArgument(!type.requiresPhase());
		final String identifier = type.toString();
		return this.booleanExpressionTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpBooleanExpressions type, Goal goal) {
		final String identifier = type.toString();
		this.booleanExpressionTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Variable getInterface(UpBooleanExpressions type, String phaseIndex) {
		// Both checks throw IllegalArgumentException: a phase-free type or a null phaseIndex is
		// rejected before any key is built.
		Preconditions.checkArgument(type.requiresPhase());
		Preconditions.checkArgument(phaseIndex != null);
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.booleanExpressionTypeIdentifierToIo.get(identifier);
	}

	/**
	 * Builds the key exactly as the getter does, so the entry is found only with an equal
	 * phaseIndex string; the add side checks neither requiresPhase() nor null.
	 */
	public void addInterface(UpBooleanExpressions type, String phaseIndex, Variable io) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.booleanExpressionTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpBooleanExpressions type, String phaseIndex) {
		Preconditions.checkArgument(type.requiresPhase());
		Preconditions.checkArgument(phaseIndex != null);
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.booleanExpressionTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpBooleanExpressions type, String phaseIndex, Goal goal) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.booleanExpressionTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Variable getInterface(UpTimingExpressions type) {
		// For example, STARTUP_DURATION_N (requiresPhase false) passes this check, while
		// WAIT_DURATION_LB would throw here.
		Preconditions.checkArgument(!type.requiresPhase());
		final String identifier = type.toString();
		return this.timingExpressionTypeIdentifierToIo.get(identifier);
	}

	public void addInterface(UpTimingExpressions type, Variable io) {
		final String identifier = type.toString();
		this.timingExpressionTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpTimingExpressions type) {
		Preconditions.checkArgument(!type.requiresPhase());
		final String identifier = type.toString();
		return this.timingExpressionTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpTimingExpressions type, Goal goal) {
		final String identifier = type.toString();
		this.timingExpressionTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Variable getInterface(UpTimingExpressions type, String phaseIndex) {
		Preconditions.checkArgument(type.requiresPhase());
		Preconditions.checkArgument(phaseIndex != null);
		// For example, WAIT_DURATION_LB with phaseIndex "3" looks up the key "WAIT_DURATION_LB_3".
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.timingExpressionTypeIdentifierToIo.get(identifier);
	}

	public void addInterface(UpTimingExpressions type, String phaseIndex, Variable io) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.timingExpressionTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpTimingExpressions type, String phaseIndex) {
		Preconditions.checkArgument(type.requiresPhase());
		Preconditions.checkArgument(phaseIndex != null);
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.timingExpressionTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpTimingExpressions type, String phaseIndex, Goal goal) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.timingExpressionTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Variable getInterface(UpEventTypes type) {
		// Event-type lookups skip the requiresPhase check, so any UpEventTypes value may be
		// fetched with or without a phase.
		final String identifier = type.toString();
		return this.eventTypeIdentifierToIo.get(identifier);
	}

	public void addInterface(UpEventTypes type, Variable io) {
		final String identifier = type.toString();
		this.eventTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpEventTypes type) {
		final String identifier = type.toString();
		return this.eventTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpEventTypes type, Goal goal) {
		final String identifier = type.toString();
		this.eventTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Variable getInterface(UpEventTypes type, String phaseIndex) {
		// phaseIndex is not checked here; a null one is concatenated as the text "null" and
		// matches only an entry added with null too.
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.eventTypeIdentifierToIo.get(identifier);
	}

	public void addInterface(UpEventTypes type, String phaseIndex, Variable io) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.eventTypeIdentifierToIo.put(identifier, io);
	}

	@Override
	public Goal getGoal(UpEventTypes type, String phaseIndex) {
		final String identifier = type.toString() + "_" + phaseIndex;
		return this.eventTypeIdentifierToGoal.get(identifier);
	}

	public void addGoal(UpEventTypes type, String phaseIndex, Goal goal) {
		final String identifier = type.toString() + "_" + phaseIndex;
		this.eventTypeIdentifierToGoal.put(identifier, goal);
	}

	@Override
	public Collection<Goal> getAllGoals() {
		// The HashSet drops a Goal registered under several keys or also returned by the
		// superclass; the result has no defined order.
		final Set<Goal> goals = new HashSet<>();
		goals.addAll(super.getAllGoals());
		goals.addAll(this.booleanExpressionTypeIdentifierToGoal.values());
		goals.addAll(this.eventTypeIdentifierToGoal.values());
		goals.addAll(this.timingExpressionTypeIdentifierToGoal.values());

		return goals;
	}

}
