package ct.universal.pattern.internal.core.algo.genericsettings;

/**
 * The enum-based flag.
 */
public interface GsSettingsFlag
{
  /**
   * Returns the standard default value for the flag.
   */
  boolean getDefaultValue();
  
  /**
   * Returns the relative index of the flag within its containing enum class.
   */
  int ordinal();
}
