package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsFlag;

/**
 * Settings flags.
 * Every flag is either true or false. In other words, the value is boolean.
 * Each flag has a default value. See {@link #getDefaultValue()}
 * @see ct.universal.pattern.internal.core.algo.asg package documentation
 */
public enum AsgStringifySettingsFlag implements GsSettingsFlag {

	/**
	 * Treat the space after a prefix operator as optional: when set, the space is left out unless the operand has the same kind as the operator.
	 */
	OPTIONAL_SPACE_AFTER_PREFIX_OPERATOR (false),
	
	/**
	 * Put a pair of parenthesis around every prefix operation.
	 */
	PARENTHESIS_AROUND_PREFIX_OPERATOR (true),
	
	/**
	 * Put a pair of parenthesis around every infix operation.
	 */
	PARENTHESIS_AROUND_INFIX_OPERATOR (true),
	
	/**
	 * Put a pair of parenthesis around every if-then-else operation.
	 */
	PARENTHESIS_AROUND_ITE_OPERATOR (true),
	
	/**
	 * The lone semicolon ends the constant list, so a new flag is one more line with a trailing
	 * comma above it.
	 */
	;
	
	private final boolean defaultValue;
	
	/**
	 * Every constant must pass its default here, so a new flag cannot compile without choosing
	 * one.
	 */
	private AsgStringifySettingsFlag (final boolean defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Get the default value of this settings flag.
	 * @return the default value
	 */
	@Override
	public boolean getDefaultValue () {
		return defaultValue;
	}
	
}
