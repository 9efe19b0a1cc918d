/*
 * Holds the two outputs of one conversion, the generic pattern and the phase mapping. It returns
 * the stored references from its getters.
 */
package ct.universal.pattern.internal.core.glue.conversion.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.conversion.CnvResult;

/**
  Implementation of {@link CnvResult CnvResult}.
 */
class CnvResultImpl implements CnvResult {
  
  private final GpGenericPattern gpGenericPattern;
  private final AmpPhases ampPhases;

  /**
   * Both arguments must be non-null, and the Check fails otherwise, so a result never lacks either
   * part.
   */
  protected CnvResultImpl(
      GpGenericPattern gpGenericPattern,
      AmpPhases ampPhases) {
    
    Check.checkNotNull(gpGenericPattern);
    Check.checkNotNull(ampPhases);
    
    this.gpGenericPattern = gpGenericPattern;
    this.ampPhases = ampPhases;
    
  }

  @Override
  public GpGenericPattern getGpGenericPattern() {
    return this.gpGenericPattern;
  }

  @Override
  public AmpPhases getAmpPhases() {
    return this.ampPhases;
  }
  
}
