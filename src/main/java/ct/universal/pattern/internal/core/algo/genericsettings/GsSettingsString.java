package ct.universal.pattern.internal.core.algo.genericsettings;

/**
 * The enum-based string setting (aka string enum).
 */
public interface GsSettingsString
{
  /**
   * Returns the standard default value for this string enum.
   */
  String getDefaultValue();
  
  /**
   * Returns the relative index of the string enum within its containing enum class.
   */
  int ordinal();
}
