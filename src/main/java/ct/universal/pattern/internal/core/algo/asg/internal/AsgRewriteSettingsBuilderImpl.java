package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettingsFlag;
import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * Implementiert den {@link AsgRewriteSettingsBuilder}
 */
class AsgRewriteSettingsBuilderImpl 
extends GsSettingsBuilder implements AsgRewriteSettingsBuilder {

  // --------------------------------------------------------------------------
  
  /** Erzeugt einen neuen {@link AsgRewriteSettingsBuilder} */
  protected AsgRewriteSettingsBuilderImpl() {
    // Same as copying from null: no flag is copied.
    this(
      null
    );
  }

  // --------------------------------------------------------------------------

  /** Erzeugt einen neuen {@link AsgRewriteSettingsBuilder}, aber übernimmt die
   * Flags der gegebenen {@link AsgRewriteSettings}, sofern diese nicht {@code null} sind. */
  protected AsgRewriteSettingsBuilderImpl(
    AsgRewriteSettings asgRewriteSettings
  ) {
    // The superclass must be told the flag enum before any flag is set.
    super(
      AsgRewriteSettingsFlag.class
    );
    Check.mightBeNull(asgRewriteSettings);
    // With null no flag is set here. The flags keep whatever state the superclass constructor
    // gives them.
    copyFrom(asgRewriteSettings);
  }

  // --------------------------------------------------------------------------
  
  /** Diese Methode übernimmt die Flags der gegebenen {@link AsgRewriteSettings};
   * wenn die gegebenen Settings {@code null} sind, wird nichts gemacht. */
  private void copyFrom(AsgRewriteSettings asgRewriteSettings) {
    if (asgRewriteSettings != null) {
      // Every flag is copied, so no flag keeps a value from before the copy.
      for (AsgRewriteSettingsFlag flag : AsgRewriteSettingsFlag.values()) {
        setFlag(flag, asgRewriteSettings.getFlag(flag));
      }
    }
  }
  
  // --------------------------------------------------------------------------
  
  @Override
  public void setStandardDefaults() {
    // Overwrites all flags, including ones copied from the given settings.
    super.setFlagDefaults();
  }

  // --------------------------------------------------------------------------
  
  @Override
  public void setFlag(AsgRewriteSettingsFlag flag, boolean value) {
    // Delegates to GsSettingsBuilder, restricted to AsgRewriteSettingsFlag.
    super.setFlag(flag, value);
  }

  /**
   * Delegates to GsSettingsBuilder, restricted to AsgRewriteSettingsFlag.
   */
  @Override
  public boolean getFlag(AsgRewriteSettingsFlag flag) {
    return super.getFlag(flag);
  }
  
  // --------------------------------------------------------------------------
  
}
