package ct.universal.pattern.internal.core.algo.genericsettings;

/**
 * The enum-based long number setting (aka long number enum).
 */
public interface GsSettingsLongNumber
{
  /**
   * Returns the standard default value for this long number enum.
   */
  long getDefaultValue();
  
  /**
   * Returns the relative index of the long number enum within its containing enum class.
   */
  int ordinal();
}
