/*
 * Settings builder for OptSettingsFlag on top of GsSettingsBuilder. The constructor copies every
 * flag value from the given settings; with null, the flags keep whatever the base class sets up.
 * setStandardDefaults resets them through the base class.
 */
package ct.universal.pattern.internal.core.algo.optimization.internal;

import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsBuilder;
import ct.universal.pattern.internal.core.algo.optimization.OptSettings;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsBuilder;
import ct.universal.pattern.internal.core.algo.optimization.OptSettingsFlag;
import ct.universal.pattern.internal.core.algo.util.Check;

public class OptSettingsBuilderImpl extends GsSettingsBuilder implements OptSettingsBuilder {

	protected OptSettingsBuilderImpl() {
		this(null);
	}

	/*
	 * copy constructor
	 */

	protected OptSettingsBuilderImpl(OptSettings settings) {
		super(OptSettingsFlag.class);

		Check.mightBeNull(settings);

		copyFrom(settings);
	}

	private void copyFrom(OptSettings settings) {

		if (settings != null) {

			// Loops over every value of the enum, so a newly added flag is copied without changes
			// here.
			for (OptSettingsFlag flag : OptSettingsFlag.values()) {

				setFlag(flag, settings.getFlag(flag));
			}
		}
	}

	@Override
	public void setStandardDefaults() {

		super.setFlagDefaults();
	}

	@Override
	public void setFlag(OptSettingsFlag flag, boolean value) {
		super.setFlag(flag, value);
	}

	@Override
	public boolean getFlag(OptSettingsFlag flag) {
		return super.getFlag(flag);
	}

}
