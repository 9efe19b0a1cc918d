package ct.universal.pattern.internal.core.algo.asg;

/**
 * Settings builder for {@link AsgStringifySettings}.
 * Can be modified.
 * There are two ways to get this settings builder:
 *  - {@link Asg#createStringifySettingsBuilder()}
 *  - {@link Asg#createStringifySettingsBuilder(AsgStringifySettings)}
 * @see ct.universal.pattern.internal.core.algo.asg package documentation
 */
public interface AsgStringifySettingsBuilder extends AsgStringifySettings {
	
	/**
	 * Set settings to the standard defaults as given by {@link AsgStringifySettingsFlag#getDefaultValue()}
	 */
	public void setStandardDefaults ();
	
	/**
	 * Set settings to (nearly) no extra parenthesis:
	 *  - No parenthesis for prefix operators
	 *  - No parenthesis for infix operators
	 *  - No parenthesis for ITE operators
	 */
	public void setNoExtraParenthesis();
	
	/**
	 * Set a settings flag. Must not be null.
	 * @param settingsFlag not null
	 * @param value the new value of the settings flag.
	 */
	public void setFlag (final AsgStringifySettingsFlag settingsFlag, final boolean value);
	
}
