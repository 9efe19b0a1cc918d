/*
 * Boolean signals mapping that adds EcTuple lists on top of the generic signal builder it extends.
 * attachEcTuple validates its inputs and appends a tuple to the pair's list, creating the list and
 * recording the pair in insertion order on first use. filter first lets the inherited filter fill
 * a new builder with the kept signals and pairs, then copies the tuple lists of the pairs that
 * remain. The pair list and the tuple map are kept in step, so a pair is in one exactly when it is
 * in the other.
 */
package ct.universal.pattern.internal.core.algo.auxmappers;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmpSignalsBoolBuilder extends AmpSignalsBuilder<PusSignalBool, GpExpressionBoolType, GpExpressionBool>
                                 implements AmpSignalsBool, AmpSignalsBoolUpdater {
    // =====================================================
    // Public member types
    // =====================================================
    public static final class EcTupleImpl implements EcTuple {
        // =====================================================
        // Private member attributes
        // =====================================================
        private final CdtBasicType cdtBasicType;
        private final String variableName;
        private final CovMetric covMetric;
        private final String expressionString;
        private final String abstractExpressionString;
        // =====================================================
        // Private member methods
        // =====================================================
        private EcTupleImpl(CdtBasicType cdtBasicType, String variableName, CovMetric covMetric, String expressionString, String abstractExpressionString) {
            /* I'm an immutable object */
            this.cdtBasicType = cdtBasicType;
            this.variableName = variableName;
            this.covMetric = covMetric;
            this.expressionString = expressionString;
            this.abstractExpressionString = abstractExpressionString;
        }

        // =====================================================
        // Public methods
        // =====================================================
        public CdtBasicType getCdtBasicType() {
            return cdtBasicType;
        }

        public String getVariableName() {
            return variableName;
        }

        public CovMetric getCovMetric() {
            return covMetric;
        }

        public String getExpressionString() {
            return expressionString;
        }

        public String getAbstractExpressionString() {
            return abstractExpressionString;
        }
    }
    // =====================================================
    //  Private member attributes
    // =====================================================
    private final List<GpTpPair<GpExpressionBoolType>> attachedGpTpPairsForEcTuples = new ArrayList<>(); 
    /**
     * Tuple lists per pair. A pair appears here only after at least one attach, so no stored list
     * is empty.
     */
    private final Map<GpTpPair<GpExpressionBoolType>, List<EcTuple>> expressionCovMap = new HashMap<>();
    // =====================================================
    //  Public methods
    // =====================================================
    @Override
    public AmpSignalsBoolBuilder filter(Collection<PusSignalBool> pusSignalsBool, boolean removeConstantSignals) {
        /* Variables */
        final AmpSignalsBoolBuilder ampSignalsBoolBuilder = new AmpSignalsBoolBuilder();

        /* Generic filtering */
        filter(ampSignalsBoolBuilder, pusSignalsBool, removeConstantSignals);
        // The inherited filter fills the new builder; EcTuples of kept pairs are copied here.
        for (GpTpPair<GpExpressionBoolType> gpTpPair : attachedGpTpPairsForEcTuples) {
            // The membership test is made on the new builder, so tuples follow only the pairs the
            // inherited filter kept, in this builder's attach order.
            if (ampSignalsBoolBuilder.containsGpTpPair(gpTpPair)) {
                ampSignalsBoolBuilder.attachedGpTpPairsForEcTuples.add(gpTpPair);
                // Copies each list so later attaches on either builder do not reach the other; the
                // immutable EcTuple objects themselves are shared.
                ampSignalsBoolBuilder.expressionCovMap.put(gpTpPair, new ArrayList<>(expressionCovMap.get(gpTpPair)));
            }
        }
        return ampSignalsBoolBuilder;
    }

    @Override
    public void attachEcTuple(GpTpPair<GpExpressionBoolType> gpTpPair, CdtBasicType cdtBasicType, String variableName, CovMetric covMetric, String expressionString, String abstractExpressionString) {
        Check.checkNotNull(gpTpPair);
        // The pair must already be known to the inherited signal mapping. Unlike attachVariable,
        // repeated attaches to one pair are allowed and accumulate.
        Check.checkArgument(this.containsGpTpPair(gpTpPair));
        Check.checkNotNull(cdtBasicType);
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(variableName));
        Check.checkNotNull(covMetric);
        Check.checkNotNull(expressionString);
        // The null check comes first, so isEmpty cannot throw on a null string.
        Check.checkArgument(!expressionString.isEmpty());
        Check.checkNotNull(abstractExpressionString);
        Check.checkArgument(!abstractExpressionString.isEmpty());
        
        
        // Example: two attaches to p leave a list of two tuples for p, and p listed once in
        // attachedGpTpPairsForEcTuples.
        List<EcTuple> ecTuples = expressionCovMap.get(gpTpPair);
        if (ecTuples == null) {
            ecTuples = new ArrayList<>();
            expressionCovMap.put(gpTpPair, ecTuples);
            attachedGpTpPairsForEcTuples.add(gpTpPair);
        }
        ecTuples.add(new EcTupleImpl(cdtBasicType, variableName, covMetric, expressionString, abstractExpressionString));
    }

    @Override
    public List<GpTpPair<GpExpressionBoolType>> getAttachedGpTpPairsForEcTuples() {
        return Collections.unmodifiableList(attachedGpTpPairsForEcTuples);
    }

    @Override
    public boolean containsEcTuples(GpTpPair<GpExpressionBoolType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        return expressionCovMap.containsKey(gpTpPair);
    }

    @Override
    public List<EcTuple> getEcTuples(GpTpPair<GpExpressionBoolType> gpTpPair) {
        Check.checkNotNull(gpTpPair);
        Check.checkArgument(this.containsEcTuples(gpTpPair));
        // Read-only view of the stored list, so it reflects later attaches to the pair.
        return Collections.unmodifiableList(expressionCovMap.get(gpTpPair));
    }
}
