package ct.universal.pattern.internal.core.algo.asg;

/**
 * {@link AsgMakeSettings}
 * <ul>
 * <li>Present settings for {@link AsgMaker}.</li>
 * </ul>
 */
public interface AsgMakeSettings {

    /**
     * Get value of the given flag.
     */
    public abstract boolean getFlag(AsgMakeSettingsFlag flag);

    /**
     * Return {@code getFlag(flag)}.
     */
    public default boolean flagIsTrue(AsgMakeSettingsFlag flag) {
        // This is only an alias and gives the same result as getFlag(flag).
        return getFlag(flag);
    }
}
