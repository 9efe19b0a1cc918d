/*
 * Settings that can also be changed, one flag at a time or reset to standard defaults.
 */
package ct.universal.pattern.internal.core.algo.optimization;

public interface OptSettingsBuilder extends OptSettings{
    public void setStandardDefaults();
    public void setFlag(OptSettingsFlag flag, boolean arg);
}
