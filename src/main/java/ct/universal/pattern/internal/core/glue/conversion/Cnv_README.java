package ct.universal.pattern.internal.core.glue.conversion;

/**
  <p>The conversion is responsible for the translation of a 
  {@link ct.universal.pattern.model.UniversalPattern UniversalPattern} into a 
  {@link ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern
  GpGenericPattern}.</p>
  
  <p>The {@link CnvService} is a factory for {@link CnvResult}s. As a
  side effect, this class also computes an {@link ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases 
  AmpPhases}, a data structure that links the phases in the generic pattern 
  with the phases in the universal pattern.</p>
 */
public interface Cnv_README {}
