/*
 * Filters and prints log text by severity, with an optional prefix and an optional parent logger.
 * Each instance call checks this logger's own required severity, prepends the global and local
 * prefixes, splits the message at newlines and passes each line to printLine. With a parent, the
 * line is handed upward, and each ancestor in turn filters it by its own required severity and
 * prepends its own prefix. The root prints errors to standard error and verbose and debug lines to
 * standard output, while the static qd methods skip severity, prefixes and parents.
 */
package ct.universal.pattern.internal.core.algo.util;

import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.List;

public class TinyLogger {

	/**
	 * Declaration order matters: a required severity includes itself and every level declared
	 * before it, so VERBOSE lets ERROR and VERBOSE through but not DEBUG, and NONE lets none of
	 * the three through.
	 */
	public enum Severity {
		NONE, ERROR, VERBOSE, DEBUG;

		public boolean includes(Severity other) {
			return ordinal() >= other.ordinal();
		}
	}

	private static interface Printer {
		void print(String line);
	}

	private static String emptyLocalPrefix = "";

	private Severity requiredSeverity;
	private final String globalPrefix;
	private final TinyLogger parentTinyLogger;

	public TinyLogger() {
		this(null);
	}

	public TinyLogger(Severity requiredSeverity) {
		this(requiredSeverity, null);
	}

	public TinyLogger(Severity requiredSeverity, Object prefixSource) {
		this(requiredSeverity, prefixSource, null);
	}

	public TinyLogger(Severity requiredSeverity, Object prefixSource, TinyLogger parentTinyLogger) {
		Check.mightBeNull(requiredSeverity);
		Check.mightBeNull(prefixSource);
		Check.mightBeNull(parentTinyLogger);
		globalPrefix = prefixSource != null ? getGlobalPrefix(prefixSource) : "";
		// A null severity defaults to DEBUG, the widest level, so such a logger prints all three
		// levels unless a parent filters them.
		this.requiredSeverity = requiredSeverity != null ? requiredSeverity : Severity.DEBUG;
		this.parentTinyLogger = parentTinyLogger;
	}

	/**
	 * Null parts become empty; for example a prefix "Run " and a class named Foo give "Run Foo: ".
	 */
	public static String combinePrefix(String logPrefix, Class<?> logSource) {
		String part1 = logPrefix != null ? logPrefix : "";
		String part2 = logSource != null ? logSource.getSimpleName() + ": " : "";
		return part1 + part2;
	}

	/*
	 * Accepts a prefix string, a Class instance or any other instance (whose
	 * class's simple name is used).
	 */
	private static String getGlobalPrefix(Object logSource) {
		// Unlike combinePrefix, no separator is added, so a Class or an instance yields its bare
		// simple name.
		if (logSource instanceof String) {
			return (String) logSource;
		} else if (logSource instanceof Class) {
			Class<?> classObj = (Class<?>) logSource;
			return classObj.getSimpleName();
		} else {
			Class<?> classObj = logSource.getClass();
			return classObj.getSimpleName();
		}
	}

	public void setRequiredSeverity(Severity severity) {
		this.requiredSeverity = severity;
	}

	public Severity getRequiredSeverity() {
		return requiredSeverity;
	}

	public boolean requiredSeverityIncludes(Severity other) {
		return requiredSeverity.includes(other);
	}

	/**
	 * Walks up the parent chain and keeps the narrowest level it meets, which matches what the
	 * per-level filtering in rawLine lets through. Example: own DEBUG, parent VERBOSE, grandparent
	 * ERROR gives ERROR.
	 */
	public Severity getEffectiveRequiredSeverity() {
		Severity combinedSeverity = requiredSeverity;
		TinyLogger parent = parentTinyLogger;
		while (parent != null) {
			if (!parent.requiredSeverity.includes(combinedSeverity)) {
				combinedSeverity = parent.requiredSeverity;
			}
			parent = parent.parentTinyLogger;
		}
		return combinedSeverity;
	}

	public boolean effectiveRequiredSeverityIncludes(Severity other) {
		return getEffectiveRequiredSeverity().includes(other);
	}

	/*
	 * Prints without any severity restriction.
	 */
	public static void qd(String message) {
		// The message goes out in one println, without splitting at newlines.
		printDebug(message);
	}

	public static void qd(List<String> lines) {
		qd(emptyLocalPrefix, lines);
	}

	public static void qd(String localPrefix, List<String> lines) {
		for (String line : lines) {
			printDebug(localPrefix + line);
		}
	}

	public void error(String message) {
		error(emptyLocalPrefix, message);
	}

	public void error(String localPrefix, String message) {
		printConditionally(Severity.ERROR, localPrefix, message);
	}

	public void error(List<String> lines) {
		error(emptyLocalPrefix, lines);
	}

	public void error(String localPrefix, List<String> lines) {
		printConditionally(Severity.ERROR, localPrefix, lines);
	}

	public void verbose(String message) {
		verbose(emptyLocalPrefix, message);
	}

	public void verbose(String localPrefix, String message) {
		printConditionally(Severity.VERBOSE, localPrefix, message);
	}

	public void verbose(List<String> lines) {
		verbose(emptyLocalPrefix, lines);
	}

	public void verbose(String localPrefix, List<String> lines) {
		printConditionally(Severity.VERBOSE, localPrefix, lines);
	}

	public void debug(String message) {
		debug(emptyLocalPrefix, message);
	}

	public void debug(String localPrefix, String message) {
		printConditionally(Severity.DEBUG, localPrefix, message);
	}

	public void debug(List<String> lines) {
		debug(emptyLocalPrefix, lines);
	}

	public void debug(String localPrefix, List<String> lines) {
		printConditionally(Severity.DEBUG, localPrefix, lines);
	}

	/**
	 * Only this logger's own level is checked here; ancestors filter later, in rawLine.
	 */
	private void printConditionally(Severity severity, String logPrefix, String message) {
		if (requiredSeverity.includes(severity)) {
			printMessage(severity, globalPrefix + logPrefix, message);
		}
	}

	private void printConditionally(Severity severity, String logPrefix, List<String> lines) {
		if (requiredSeverity.includes(severity)) {
			for (String line : lines) {
				printMessage(severity, globalPrefix + logPrefix, line);
			}
		}
	}

	/**
	 * String.split drops trailing empty pieces, so "a\n" prints the single line "a" and a message
	 * made only of newlines prints nothing, while "a\n\nb" prints an empty prefixed line between a
	 * and b.
	 */
	private void printMessage(Severity severity, String logPrefix, String message) {
		if (message.contains("\n")) {
			String[] lines = message.split("\n");
			for (String line : lines) {
				printLine(severity, logPrefix + line);
			}
		} else {
			printLine(severity, logPrefix + message);
		}
	}

	/**
	 * Each ancestor prepends its prefix to the already prefixed line, so with parent prefix P and
	 * own prefix C a line reads P, then C, then the local prefix and the message.
	 */
	private void printLine(Severity severity, String line) {
		if (parentTinyLogger != null) {
			// The parent logger applies its own required severity and prefix.
			parentTinyLogger.rawLine(severity, line);
		} else {
			// No parent logger, so print locally.
			getPrinter(severity).print(line);
		}
	}

	private void rawLine(Severity severity, String line) {
		if (requiredSeverity.includes(severity)) {
			printLine(severity, globalPrefix + line);
		}
	}

	private Printer getPrinter(Severity severity) {
		switch (severity) {
		case ERROR:
			return TinyLogger::printError;
		case VERBOSE:
			return TinyLogger::printVerbose;
		case DEBUG:
			return TinyLogger::printDebug;
		default:
			// NONE reaches this branch; the public logging methods pass only ERROR, VERBOSE or
			// DEBUG, and rawLine passes on whatever it receives.
			throw new UnhandledCaseException(severity.toString());
		}
	}

	private static void printError(String line) {
		System.err.println(line);
	}

	private static void printVerbose(String line) {
		System.out.println(line);
	}

	private static void printDebug(String line) {
		System.out.println(line);
	}

}
