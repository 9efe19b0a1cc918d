package ct.universal.pattern.internal.core.glue.conversion;

import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;

/**
  Result of the conversion of a Universal Pattern to a Specification Pattern.
 */
public interface CnvResult {

  GpGenericPattern getGpGenericPattern();
  
  /**
   * Links each phase of the generic pattern to its corresponding phase in the Universal Pattern.
   */
  AmpPhases getAmpPhases();
  
}
