package ct.universal.pattern.internal.core.algo.asg;

/**
 * {@link AsgRewriteSettings}
 * <ul>
 * <li>Present settings for {@link AsgRewriter}.</li>
 * </ul>
 */
public interface AsgRewriteSettings {

    /**
     * Get value of the given flag.
     */
    public abstract boolean getFlag(AsgRewriteSettingsFlag flag);

    /**
     * Return {@code getFlag(flag)}.
     */
    public default boolean flagIsTrue(AsgRewriteSettingsFlag flag) {
        // This is only an alias and gives the same result as getFlag(flag).
        return getFlag(flag);
    }
}
