package ct.universal.pattern.model;

import ct.universal.pattern.ExpressionParser;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface UniversalPattern extends HasErrorHandler {
	/*
	 * If a {@link PatternChange} has {@link PatternChange#type} equal to ERROR, {@link PatternChange#origin} contains
	 * the {@link HasErrorHandler} object with the error.
	 */
	enum PatternChangeType {
		/**
		 * Only for ERROR does the origin name the object that holds the error.
		 */
		STRUCTURAL, PARAMETER, ERROR
	}

	/**
	 * The kinds of phases with a type of their own; an empty place has none.
	 */
	enum PhaseType {
		TRIGGER, ACTION, DELAY
	}

	interface PatternChange {
		PatternChangeType type();

		HasErrorHandler origin();
	}

	interface PatternChangeListener {
		void handle(PatternChange change);
	}

	void addPatternChangeListener(PatternChangeListener listener);

	void removePatternChangeListener(PatternChangeListener listener);

	List<PatternChangeListener> getPatternChangeListeners();

	/**
	 * Get all phases in the pattern. The phases are not neccesarily in any logical order, although the order should be
	 * stable between different calls to this function, so the implementation must not use HashSets. Some implementations
	 * may try to preserve the ordering induced by the UI. If there are no phases, this function returns an empty
	 * Collection.
	 */
	Collection<Phase> getPhases();

	/**
	 * Returns the phase at the {@code index}-th place, counting from 1, and takes into account the global scope. Throws
	 * if {@code index} is larger than {@link #getNumberOfPlaces()} or less than 1.
	 */
	Phase getPhase(int index);

	Startup getStartup();

	Parameter<ActivationMode> getActivationMode();

	<T extends TimingExpression> Parameter<T> getGlobalScope();

	/**
	 * The global scope follows the same expand, collapse-and-reset and set-value pattern as phase
	 * parameters.
	 */
	void expandGlobalScope();

	void collapseGlobalScopeAndResetToDefault();

	void setGlobalScopeValue(TimingExpression scope);

	Expression createExpression(String text);

	/**
	 * The result reports the unit STEP, so callers should test isInfinite rather than the unit.
	 */
	TimingExpression createInfiniteTiminigExpression();

	/**
	 * Text and unit are separate arguments; TimeUnit.toEnumerator turns a name such as "ms" into
	 * the unit.
	 */
	TimingExpression createTimingExpression(String text, TimeUnit unit);

	TriggerPhase createTriggerPhase();

	ActionPhase createActionPhase();

	DelayPhase createDelayPhase();

	void setActivationMode(ActivationMode mode);

	/**
	 * Appends a new place.
	 */
	void appendPlace();

	/**
	 * Insert the empty phase at {@code place}. If the place is equal to the number of places, appends a new place.
	 * Throws if place is greater than the number of places or if place is negative.
	 */
	void insertPlaceAndMovePhasesToTheRight(int place);

	/**
	 * Removes the empty phase at {@code place}. If that place is the last place, it deletes it, otherwise it throws. If
	 * there is a phase at the place, returns the phase having the place lastPlace + 1 relative to the local scope (so
	 * the phase has a valid place). If there is no phase at prev place, returns an empty Optional.
	 */
	Optional<Phase> removePlaceMovingRightPhasesToTheLeft(int place);

	/**
	 * Sets a phase at an empty place. If the place doesn't exist, it is created. Throws if the place is occupied.
	 */
	void setPhaseAndUnsetCurrentPhaseIfAny(int place, Phase phase);

	/*
	 * Returns the current phase at place, if any.
	 */
	Optional<Phase> unsetPhaseFromPlace(int place);

	/**
	 * Unlike setPhaseAndUnsetCurrentPhaseIfAny, this does not need an empty place, because later
	 * phases shift one place right.
	 */
	void insertPhaseAndMovePhasesToTheRight(int place, Phase phase);

	/**
	 * Moves the phase to place {@code place} after unsetting it from the previous place. Throws exception if place
	 * doesn't exist currently, or if the phase is set and is not set in its current place (throws in both cases).
	 * 
	 * @param place
	 *            the destination.
	 */
	void movePhaseUnsettingTargetPlace(Phase phase, int place);

	void appendPhase(Phase phase);

	/**
	 * A place may hold no phase, so this count can exceed the number of phases returned by
	 * getPhases.
	 */
	int getNumberOfPlaces();

	/**
	 * Places count from 1, as in getPhase.
	 */
	void setInterpretationMode(int place, InterpretationMode mode);

	/**
	 * The is...Allowed queries tell whether the matching switch, replace or insert would be
	 * accepted, so call them before mutating.
	 */
	boolean isSwitchToOrderingAllowed(ActionPhase phase);

	boolean isReplacingPhaseWithNewPhaseOfTypeAllowed(Phase oldPhase, PhaseType newPhaseType);

	boolean isReplacingPhaseAllowed(Phase oldPhase, Phase newPhase);

	boolean isReplacingPhaseAllowed(int place, Phase phase);

	boolean isInsertingPhaseAllowed(int place, Phase phase);

	boolean isInsertingPhaseAllowed(int place, PhaseType type, boolean replace);

	/**
	 * Reparses all expressions created/linked with the old parser with the new parser. The new parser will be used for
	 * any newly added expressions.
	 * 
	 * @param parser
	 * @throws IllegalArgumentException
	 *             if any expression cannot be reparsed, throws with a localized message.
	 */
	void replaceParserAndReparse(ExpressionParser parser);

	List<Expression> getAllExpressions();

	void replaceExpressionText(String oldId, String newId);

	boolean isSUPCompatable();

	/**
	 * Returns {@code true} if the pattern uses external functions.
	 */
	boolean usesExternalFunctions();

	List<Parameter<?>> getAllParameters();

	Set<String> getExpressionsOfUsedIdentifiers();

	Parameter<Boolean> getCheckOverAndUnderflowParameter();

	/**
	 * This overload sets the flag; the overload without arguments below reads it. Both go through
	 * getCheckOverAndUnderflowParameter.
	 */
	void checkOverAndUnderflow(boolean check);

	boolean checkOverAndUnderflow();

	/**
	 * Returns the insertion index from parsing an XML. Note that this is not equal to the place coordinate of the
	 * expression, or even to its index in the list returned by {@code getAllExpressions()}. If this pattern was
	 * constructed dynamically using the model API, the behavior of this function is undefined.
	 * 
	 * @param expression
	 * @throws IllegalArgumentException
	 *             when the expression was not constructed from XML, or it is not one of the expressions in this
	 *             pattern.
	 */
	int getIndexOfExpression(Expression expression);

	/**
	 * Returns an expression for a literal created by the parser earlier. This is useful when the parser needs to create
	 * Expressions on demand for literal, but doesn't know the pattern to which it belongs.
	 * 
	 * @param literalIndex
	 */
	Expression getExpressionForIndex(int literalIndex);

	/**
	 * This returns the current parser; replaceParserAndReparse swaps it and reparses every
	 * expression.
	 */
	ExpressionParser getExpressionParser();

	/**
	 * Initializes everything that requires the parser, the id, and XML parsing at the same time. This function will
	 * get called immediately after a pattern is read from an XML file, and before any notifications have been sent to
	 * the pattern change listeners.
	 */
	void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse);
}
