package ct.universal.pattern.internal.core.algo.genericsettings;

import java.util.Arrays;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

/**
 * Stores flag, long number and string settings in arrays indexed by the ordinal() of their enum
 * constants. Each kind may be absent, leaving an empty array.
 */
public abstract class GsSettingsBuilder
{
  // null constants
  protected static final Class<GsSettingsFlag> flagsNull = null;
  protected static final Class<GsSettingsLongNumber> longNumbersNull = null;
  protected static final Class<GsSettingsString> stringsNull = null;

  // immutable data
  private static final GsSettingsFlag[] noFlags = new GsSettingsFlag[0];
  private static final GsSettingsLongNumber[] noLongNumbers = new GsSettingsLongNumber[0];
  private static final GsSettingsString[] noStrings = new GsSettingsString[0];
  private final GsSettingsFlag[] flagEnumValues;
  private final GsSettingsLongNumber[] longNumberEnumValues;
  private final GsSettingsString[] stringEnumValues;

  // mutable data
  private final boolean[] flags;
  private final long[] longNumbers;
  private final String[] strings;


  // the constructors
  /**
   * The sub-class constructor which allows the construction of flag settings.
   * 
   * The constructor requires the enum class of the flags, or {@code null} for none.
   */
  protected GsSettingsBuilder(final Class<? extends GsSettingsFlag> flagsClass)
  {
    this(flagsClass, GsSettingsBuilder.longNumbersNull, GsSettingsBuilder.stringsNull);
  }

  /**
   * The sub-class constructor which allows the construction of flag and long number settings.
   * 
   * The constructor requires the enum class of the flags and the enum class of the long numbers, each of them or {@code null}
   * for none.
   */
  protected GsSettingsBuilder(
    final Class<? extends GsSettingsFlag> flagsClass,
    final Class<? extends GsSettingsLongNumber> longNumbersClass)
  {
    this(flagsClass, longNumbersClass, GsSettingsBuilder.stringsNull);
  }

  /**
   * The sub-class constructor which allows the construction of flag, long number and string settings.
   * 
   * The constructor requires the enum classes for flags, for long number settings and for string settings, each of them or
   * {@code null} for none.
   */
  protected GsSettingsBuilder(
    final Class<? extends GsSettingsFlag> flagsClass,
    final Class<? extends GsSettingsLongNumber> longNumbersClass,
    final Class<? extends GsSettingsString> stringsClass)
  {
    // A null class selects a shared empty array. getEnumConstants() returns null for a class that
    // is not an enum, which the checks below reject.
    this.flagEnumValues = (flagsClass != null) ? flagsClass.getEnumConstants() : noFlags;
    this.longNumberEnumValues = (longNumbersClass != null) ? longNumbersClass.getEnumConstants() : noLongNumbers;
    this.stringEnumValues = (stringsClass != null) ? stringsClass.getEnumConstants() : noStrings;

    Check.checkNotNull(this.flagEnumValues, "not an enum class");
    Check.checkNotNull(this.longNumberEnumValues, "not an enum class");
    Check.checkNotNull(this.stringEnumValues, "not an enum class");

    // Arrays are sized to the constant count, so ordinal() indexes them directly. Callers must
    // pass constants of the enum class given here. A constant of another enum lands on its
    // ordinal's slot, or throws ArrayIndexOutOfBoundsException past the end.
    this.flags = new boolean[this.flagEnumValues.length];
    this.longNumbers = new long[this.longNumberEnumValues.length];
    this.strings = new String[this.stringEnumValues.length];

    // Must stay last, because the defaults write into the arrays created above. It runs before any
    // subclass field initializer, so an override must not depend on subclass fields.
    this.setStandardDefaults();
  }
  

  // default setters
  /**
   * Sets the default flag settings.
   */
  protected void setFlagDefaults()
  {
    for (final GsSettingsFlag flag : this.flagEnumValues)
    {
      this.setFlag(flag, flag.getDefaultValue());
    }
  }

  /**
   * Sets the default long number settings (which are defined by the enum constants).
   */
  protected void setLongNumberDefaults()
  {
    for (final GsSettingsLongNumber longNumber : this.longNumberEnumValues)
    {
      this.setLongNumber(longNumber, longNumber.getDefaultValue());
    }    
  }

  /**
   * Sets the default string settings (which are defined by the enum constants).
   */
  protected void setStringDefaults()
  {
    for (final GsSettingsString string : this.stringEnumValues)
    {
      this.setString(string, string.getDefaultValue());
    }    
  }

  /**
   * Sets the standard defaults.
   * 
   * It is called by the constructor, so after construction an object looks as if it had been set to the standard defaults.
   */
  protected abstract void setStandardDefaults();


  // bulk setters
  /**
   * Sets all flags to the given value.
   */
  protected void setAllFlags(final boolean value)
  {
    for (int i = 0; i < this.flags.length; i++)
    {
      this.flags[i] = value;
    }
  }

  /**
   * Sets all long numbers to the given value.
   */
  protected void setAllLongNumbers(final long value)
  {
    for (int i = 0; i < this.longNumbers.length; i++)
    {
      this.longNumbers[i] = value;
    }
  }

  /**
   * Sets all strings to the given value.
   */
  protected void setAllStrings(final String value)
  {
    // The value may be null. Before setStandardDefaults() runs, every string is null.
    for (int i = 0; i < this.strings.length; i++)
    {
      this.strings[i] = value;
    }
  }

  
  /**
   * Sets a flag to the given value.
   * 
   * The first argument may not be {@code null}.
   */
  protected void setFlag(final GsSettingsFlag flag, final boolean value)
  {
    Check.checkNotNull(flag);
    this.flags[flag.ordinal()] = value;
  }
  
  /**
   * Returns the value of a flag.
   * 
   * The argument may not be {@code null}.
   */
  protected boolean getFlag(final GsSettingsFlag flag)
  {
    Check.checkNotNull(flag);
    return this.flags[flag.ordinal()];
  }

  /**
   * Sets a long number to the given value.
   * 
   * The first argument may not be {@code null}.
   */
  protected void setLongNumber(final GsSettingsLongNumber longNumber, final long value)
  {
    Check.checkNotNull(longNumber);
    this.longNumbers[longNumber.ordinal()] = value;
  }

  /**
   * Returns the value of a long number.
   * 
   * The argument may not be {@code null}.
   */
  protected long getLongNumber(final GsSettingsLongNumber longNumber)
  {
    Check.checkNotNull(longNumber);
    return this.longNumbers[longNumber.ordinal()];
  }

  /**
   * Sets a string to the given value.
   * 
   * The first argument may not be {@code null}.
   */
  protected void setString(final GsSettingsString string, final String value)
  {
    Check.checkNotNull(string);
    this.strings[string.ordinal()] = value;
  }
  
  /**
   * Returns the value of a string.
   * 
   * The argument may not be {@code null}.
   */
  protected String getString(final GsSettingsString string)
  {
    Check.checkNotNull(string);
    return this.strings[string.ordinal()];
  }


  @Override public int hashCode()
  {
    int hashCode = 0;

    hashCode ^= Arrays.hashCode(this.flagEnumValues);
    for (int i = 0; i < this.flags.length; i++)
    {
      // Flag i sets bit i % 31. For example, flags 0 and 31 both map to bit 0, so when both are
      // true they cancel out.
      final int shift = (i % 31);
      hashCode ^= ((this.flags[i] ? 1 : 0) << shift);
    }

    hashCode ^= Arrays.hashCode(this.longNumberEnumValues);
    for (int i = 0; i < this.longNumbers.length; i++)
    {
      // The compound XOR narrows the long result to int, so only the low 32 bits count. For
      // example, 1L << 32 leaves the hash unchanged.
      hashCode ^= this.longNumbers[i];
    }

    hashCode ^= Arrays.hashCode(this.stringEnumValues);
    for (int i = 0; i < this.strings.length; i++)
    {
      // A null string contributes 0, matching stringsAreEqual, which treats two nulls as equal.
      hashCode ^= (this.strings[i] != null) ? this.strings[i].hashCode() : 0;
    }

    return hashCode;
  }

  @Override public boolean equals(final Object object)
  {
    if (object == this) { return true; }
    if (object == null) { return false; }
    // Exact class match: an instance of a subclass never equals one of its parent.
    if (object.getClass() != this.getClass()) { return false; }

    final GsSettingsBuilder settingsBuilder = (GsSettingsBuilder)object;

    // getEnumConstants() returns a fresh copy per call, so the enum arrays are compared by content
    if (
      !Arrays.equals(settingsBuilder.flagEnumValues, this.flagEnumValues) ||
      !Arrays.equals(settingsBuilder.longNumberEnumValues, this.longNumberEnumValues) ||
      !Arrays.equals(settingsBuilder.stringEnumValues, this.stringEnumValues))
    {
      return false;
    }

    // Equal enum arrays imply equal value-array lengths, since each value array was sized from its
    // enum array.
    Verify.verifyState(settingsBuilder.flags.length == this.flags.length);
    Verify.verifyState(settingsBuilder.longNumbers.length == this.longNumbers.length);
    Verify.verifyState(settingsBuilder.strings.length == this.strings.length);

    for (int i = 0; i < this.flags.length; i++)
    {
      if (settingsBuilder.flags[i] != this.flags[i]) { return false; }
    }

    for (int i = 0; i < this.longNumbers.length; i++)
    {
      if (settingsBuilder.longNumbers[i] != this.longNumbers[i]) { return false; }
    }

    for (int i = 0; i < this.strings.length; i++)
    {
      if (!stringsAreEqual(settingsBuilder.strings[i], this.strings[i])) { return false; }
    }

    return true;
  }
  
  private static boolean stringsAreEqual(final String string1, final String string2)
  {
    // Null-aware: two nulls are equal, and null never equals a non-null string.
    return ((string1 != null) ? string1.equals(string2) : (string2 == null));
  }
}
