package ct.universal.pattern.internal.core.algo.asg;

/**
 * Settings provider.
 * For documentation about each settings flag see {@link AsgStringifySettingsFlag}
 * @see ct.universal.pattern.internal.core.algo.asg package documentation
 */
public interface AsgStringifySettings {

	/**
	 * Get a settings flag. Must not be null.
	 * @param settingsFlag not null
	 * @return depending on the settings flag.
	 */
	public boolean getFlag (final AsgStringifySettingsFlag settingsFlag);
	
	//  --- generic helper methods ---
	
	/**
	 * Get a settings flag. Must not be null.
	 * This method does the same as getFlag().
	 * This method is usually shorter in method calls.
	 * @param flag not null
	 * @return depending on the settings flag.
	 */
	public default boolean flagIsTrue (final AsgStringifySettingsFlag flag) {
		// Implementers only supply getFlag. This default keeps both names answering the same, so
		// overriding one without the other would make them disagree.
		return this.getFlag(flag);
	}
	
}
