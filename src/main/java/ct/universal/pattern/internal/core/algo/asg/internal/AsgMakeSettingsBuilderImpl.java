package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsFlag;
import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Builder for settings of ASG-related Maker-class.
 */
class AsgMakeSettingsBuilderImpl extends GsSettingsBuilder implements AsgMakeSettingsBuilder {

	/**
	 * Creates a new builder with default settings.
	 */
	protected AsgMakeSettingsBuilderImpl() {
		// Null means nothing is copied, so the flags keep whatever the superclass sets up.
		this(null);
	}

	/**
	 * Creates a new builder and copies settings from the given settings.
	 * 
	 * @param settings the settings to copy
	 */
	protected AsgMakeSettingsBuilderImpl(AsgMakeSettings settings) {
		super(AsgMakeSettingsFlag.class);
		Check.mightBeNull(settings);
		copyFrom(settings);
	}

	/**
	 * Copies the value of every AsgMakeSettingsFlag one by one; a null source leaves all flags
	 * untouched.
	 */
	private void copyFrom(AsgMakeSettings settings) {
		if (settings != null) {
			for (AsgMakeSettingsFlag flag : AsgMakeSettingsFlag.values()) {
				setFlag(flag, settings.getFlag(flag));
			}
		}
	}

	@Override
	public void setStandardDefaults() {
		// Resets the flags through the superclass's flag defaults.
		super.setFlagDefaults();
	}

	@Override
	public void setFlag(AsgMakeSettingsFlag flag, boolean value) {
		super.setFlag(flag, value);
	}

	@Override
	public boolean getFlag(AsgMakeSettingsFlag flag) {
		return super.getFlag(flag);
	}
}
