package ct.universal.pattern.internal.core.algo.asg;

/**
 * {@link AsgMakeSettingsBuilder}
 * <ul>
 * <li>Present settings for {@link AsgMaker}.</li>
 * </ul>
 */
public interface AsgMakeSettingsBuilder extends AsgMakeSettings {
    /**
     * Set all {@link AsgMakeSettingsFlag}s to their
     * {@link AsgMakeSettingsFlag#getDefaultValue()}.
     */
    public abstract void setStandardDefaults();

    /**
     * Set value of the given {@link AsgMakeSettingsFlag}.
     */
    public abstract void setFlag(AsgMakeSettingsFlag flag, boolean value);

}
