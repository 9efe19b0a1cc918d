package ct.universal.pattern.internal.core.glue.conversion;

import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionEvaluator;
import ct.universal.pattern.internal.core.algo.providers.PrvKeywordGenerator;
import ct.universal.pattern.internal.core.glue.conversion.internal.CnvServiceImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;

/**
 * Entry point of the conversion, so callers need only this interface and never the implementation
 * package.
 */
public interface CnvService {
  
  /**
    Converts a Universal Pattern to an internal Specification Pattern for the
    given coverage criterion.
    
    @param universalPattern a Universal Pattern
    @param upRcMetric a coverage metric 
    @param upRcTarget a coverage target
    @param enableBc enable boundary coverage
    @param gpFactory the factory to be used for creating the generic pattern
    @param name a name for the generic pattern
    @param prvExpressionEvaluator the necessary algo provider
    @param prvKeywordGenerator the necessary algo provider
    
    @return the result of the conversion
   */
  public static CnvResult convertFromUniversalPatternToGenericPattern(
      UniversalPattern universalPattern,
      UpRcMetric upRcMetric,
      UpRcTarget upRcTarget,
      boolean enableBc,
      GpFactory gpFactory,
      String name,
      PrvExpressionEvaluator prvExpressionEvaluator,
      PrvKeywordGenerator prvKeywordGenerator) {

    // All work is delegated; the returned result carries both the generic pattern and the phase
    // mapping collected while converting.
    return CnvServiceImpl.convertFromUniversalPatternToGenericPattern(
        universalPattern, 
        upRcMetric,
        upRcTarget, 
        enableBc,
        gpFactory,
        name,
        prvExpressionEvaluator,
        prvKeywordGenerator);
  }
  
}
