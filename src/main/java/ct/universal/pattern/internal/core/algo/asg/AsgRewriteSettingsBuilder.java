package ct.universal.pattern.internal.core.algo.asg;

/**
 * {@link AsgRewriteSettingsBuilder}
 * <ul>
 * <li>Present settings for {@link AsgRewriter}.</li>
 * </ul>
 */
public interface AsgRewriteSettingsBuilder extends AsgRewriteSettings {
  /**
   * Set all {@link AsgRewriteSettingsFlag}s to their
   * {@link AsgRewriteSettingsFlag#getDefaultValue()}.
   */
  public abstract void setStandardDefaults();

  /**
   * Set value of the given {@link AsgRewriteSettingsFlag}.
   */
  public abstract void setFlag(AsgRewriteSettingsFlag flag, boolean value);

}
