/*
 * Holds the fixed words that code generation joins into identifiers, such as evaluate,
 * global_state and arg. CgStageWithIdentifierMap combines these with signal identifiers and the
 * map prefix.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

/**
 * Contains some constants for identifiers and other strings in the code generation.
 */
interface CgStringConstants {
	/**
	 * Interface fields are implicitly public static final, so each value is a compile-time
	 * constant inlined where it is used. Dependent classes must be recompiled after a value
	 * changes.
	 */
	String SELF = "self";
	String VALUE = "Value";
	String INIT_PARAMETERS = "parameters";

	String FULFILLED_VARIABLE = "fulfilled_variable";
	String RESULT_VARIABLE = "result_variable";
	String EVAL = "eval";
	String ARG = "arg";
	/**
	 * pcStateVarName inserts this between the prefix and the identifier, so every state variable
	 * name shares this middle part.
	 */
	String GLOBAL_STATE = "global_state";
	String INTERNAL = "internal";

	String EVALUATE = "evaluate";
	String APPLY_TIME_TOLERANCE = "apply_time_tolerance";
	String EVALUATE_HELPER = "evaluate_helper";
	String EVALUATE_COMMIT = "evaluate_commit";
	String EVALUATE_RESTART = "evaluate_restart";
	String EVALUATE_RESET = "evaluate_reset";

	String SUBEXPRESSION = "subexpression";
	String EVALUATE_ALL_SUBEXPRESSIONS = "evaluate_all_subexpressions";

	String RESET = "reset";
	String CLEANUP = "cleanup";
	String PREPARE_MESSAGES_TO_OUTSIDE = "prepare_messages_to_outside";
	String PREPARE_STEP = "prepare_step";
	String PARTIAL_STEP = "partial_step";
	String PERFORM_STEP = "perform_step";
	String FINALIZE_STEP = "finalize_step";
	String PERFORM_STEP_WITH_EVALUATION = "perform_step_with_evaluation";
	String PERFORM_STEP_VIOLATION_SINK = "perform_step_violation_sink";

	String COMBINED_RESET = "combined_reset";
	String COMBINED_PERFORM_STEP = "combined_perform_step";
	String COMBINED_PERFORM_STEP_WITH_RETVAL = "combined_perform_step_with_retval";

	String FREEZE = "freeze";
	String FULFILLED = "fulfilled";
	String VIOLATED = "violated";
	String TIMEOUT = "timeout";
	String TERMINATED = "terminated";
	String TIME_EXCEPTION = "time_exception";
	String TIME_TOLERANCE = "time_tolerance";
	String EXPRESSION_WITH_OVERFLOW = "expression_with_overflow";

	String CHANGED = "changed";
	String ACTIVE = "active";
	String ACTIVATED_THIS_STEP = "activated_this_step";
	String PROCESSED_THIS_STEP = "processed_this_step";
	String TIMER = "timer";
	String ACTIVATION_MESSAGE_RECEIVED = "activation_message_received";
	String TRANSITION_TAKEN = "transition_taken";

	String TIME_BOUND = "time_bound";

	String ONCE_COVERED = "once_covered";

	String ASSUMPTIONS_VIOLATED = "assumptions_violated";
	String COMMITMENT_VIOLATED = "commitment_violated";

	String OVERFLOW = "overflow";
	String OVERFLOW_CHECK = "overflow_check";
	/**
	 * Built by concatenation, so it is still a compile-time constant, equal to "overflow_check_",
	 * and follows any change to OVERFLOW_CHECK.
	 */
	String OVERFLOW_FUNCTION_PREFIX = OVERFLOW_CHECK + "_";
}
