/*
 * Gathers small static helpers for code generation: splitting source text into editable line
 * lists, and building the IllegalStateException values reported for internal failures.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.util.StringList;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class containing static methods used in the code generation.
 */
class CgUtil {
	private CgUtil() {
		// Only for utility use.
	}

	/**
	 * Works like splitString but appends one empty entry, so the list always ends with an empty
	 * line, even for a string that yields no lines.
	 */
	protected static List<String> splitRawFuncCode(String string) {
		List<String> result = splitString(string);
		result.add("");
		return result;
	}

	/**
	 * Splits the string into a modifiable list of lines.
	 */
	protected static List<String> splitString(String string) {
		List<String> result = new ArrayList<>();
		result.addAll(StringList.fromString(string));
		return result;
	}

	protected static IllegalStateException newNotRewrittenException() {
		return new IllegalStateException("asgNode not propery rewritten");
	}

	protected static IllegalStateException newXorShouldNotOccurException() {
		return new IllegalStateException("XOR should not occur");
	}

	/**
	 * A null error message yields just "ASG node creation failed"; a message x yields "ASG node
	 * creation failed: x".
	 */
	protected static IllegalStateException newAsgMakeException(AsgMakeException makeException) {
		String errorMessage = makeException.getErrorMessage();
		return new IllegalStateException("ASG node creation failed" + (errorMessage != null ? ": " + errorMessage : ""));
	}
}
