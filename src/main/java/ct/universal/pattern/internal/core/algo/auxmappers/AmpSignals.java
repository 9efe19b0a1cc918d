/*
 * Generic read-only mapping between signals of type T1 and GpTpPair values over T2, with each
 * signal also linked to an expression of type T3. Lookups run from a signal to its pair and its
 * expression, and from a pair back to a single signal. Pairs can carry one typed, named variable,
 * and getAttachedGpTpPairs lists the pairs that have one.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpression;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;

import java.util.List;

public interface AmpSignals<T1 extends PusSignal, T2 extends GpTypeDependsOnPhase, T3 extends GpExpression> {
    // -----------------------------------------------------
    //  Generic methods 
    // -----------------------------------------------------
    List<GpTpPair<T2>> getGpTpPairs();
    List<GpTpPair<T2>> getAttachedGpTpPairs();

    // -----------------------------------------------------
    //  From CEvent Signal to GpTpPairs & Expressions 
    // -----------------------------------------------------
    boolean containsPusSignal(T1 pusSignal);
    GpTpPair<T2> getGpTpPair(T1 pusSignal);
    T3 getExpression(T1 pusSignal);

    // -----------------------------------------------------
    //  From Gp Expression to PusSignals 
    // -----------------------------------------------------
    boolean containsGpTpPair(GpTpPair<T2> gpTpPair);
    /**
     * Returns one signal per pair, unlike the messages mapping, which returns a collection per
     * pair.
     */
    T1 getPusSignal(GpTpPair<T2> gpTpPair);
    
    // -----------------------------------------------------
    //  Methods for attaching variables
    // -----------------------------------------------------
    boolean containsVariable(GpTpPair<T2> gpTpPair);
    CdtBasicType getVariableType(GpTpPair<T2> gpTpPair);
    String getVariableName(GpTpPair<T2> gpTpPair);
}
