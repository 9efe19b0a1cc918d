/*
 * Converts a UniversalPattern and its settings into a generic pattern and returns it wrapped in a
 * CnvResult. The only public entry point first creates an AmpPhasesBuilder. It then passes that
 * builder to a CnvFromUniversalPattern along with every caller argument and runs toGenericPattern.
 * Finally it packs the produced pattern and the same builder into a CnvResultImpl. The builder is
 * the only state shared between the converter and the result, so it must exist before the
 * converter is built.
 */
package ct.universal.pattern.internal.core.glue.conversion.internal;

import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionEvaluator;
import ct.universal.pattern.internal.core.algo.providers.PrvKeywordGenerator;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhasesBuilder;
import ct.universal.pattern.internal.core.glue.conversion.CnvResult;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;

/**
 * Static-only entry point; the private constructor keeps callers from creating instances, and
 * every call builds its own converter and builder.
 */
public class CnvServiceImpl {
   
    
    
   
    
    private final static boolean logDebugInOut = false;
    
    
    // ----------------------------------------------------------------------
    // Static helpers
    // ----------------------------------------------------------------------
    
    private final static String logPrefix = "CONVERSION: ";
    
    /**
     * Static initializers run in textual order, so this prefix is computed before the logger below
     * uses it; moving log above this line would hand the logger a null prefix.
     */
    private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, CnvServiceImpl.class);
    
    /**
     * One static logger at DEBUG severity, shared by all calls and tagged with the combined
     * prefix.
     */
    private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

    
    
    // ----------------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------------
    
    // (none)
    
    
    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    
    // Not allowed
    private CnvServiceImpl() {
    }
    

    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------
    
    public static CnvResult convertFromUniversalPatternToGenericPattern(UniversalPattern universalPattern,
                                                                  UpRcMetric pMetric,
                                                                  UpRcTarget pTarget,
                                                                  boolean pEnableBC,
                                                                  GpFactory pGpFactory,
                                                                  String pName,
                                                                  PrvExpressionEvaluator pExpressionEvaluator,
                                                                  PrvKeywordGenerator pKeywordGenerator) {
        // (do not check preconditions here)
        final AmpPhasesBuilder ampBuilder = new AmpPhasesBuilder();

        // The converter gets the very builder that goes into the result, so whatever it records
        // there during conversion is what callers later read from the result.
        CnvFromUniversalPattern converter =
                new CnvFromUniversalPattern(universalPattern,
                                            pMetric,
                                            pTarget,
                                            pEnableBC,
                                            pGpFactory,
                                            pName,
                                            pExpressionEvaluator,
                                            pKeywordGenerator,
                                            ampBuilder);
        
        // Nothing is caught here, so any exception from the converter, including failed
        // preconditions it checks, propagates to the caller unchanged.
        GpGenericPattern gp = converter.toGenericPattern();

        // The result is built only after toGenericPattern returns, so it holds the builder with
        // its final contents.
        CnvResultImpl result = new CnvResultImpl(gp, ampBuilder);
        
        return result;
    }

 
    
    
}
