/*
 * Maps between the generic-pattern keys held by a CgPartialObserver and the public UpTypePhasePair
 * keys, so callers can query observer variables by public key. The constructor builds four
 * translation maps once, for boolean-expression variables, coverage tuples, timing-expression
 * variables and event variables, each from the keys the CgPartialObserver reports and the shared
 * AmpPhases. Each keyed getter checks that its key is in the matching map, maps it back to a
 * GpTpPair with get, asks the CgPartialObserver for the name or type, and translates C basic types
 * through EmpBasicType. The remaining getters forward function and helper-variable names from the
 * CgPartialObserver.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPartialObserver;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPairs;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPairsBuilder;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;
import ct.universal.pattern.internal.core.glue.enummappers.EmpBasicType;
import ct.universal.pattern.internal.core.glue.enummappers.EmpCovMetric;
import ct.universal.pattern.internal.core.glue.enummappers.EmpEventType;
import ct.universal.pattern.internal.core.glue.enummappers.EmpExpressionBoolType;
import ct.universal.pattern.internal.core.glue.enummappers.EmpExpressionTimeType;
import ct.universal.pattern.internal.obs.UpRcTupleImpl;
import ct.universal.pattern.obs.UpRcTuple;
import ct.universal.pattern.simobs.UpBasicCType;
import ct.universal.pattern.simobs.UpBooleanExpressionType;
import ct.universal.pattern.simobs.UpEventType;
import ct.universal.pattern.simobs.UpTimingExpressionType;
import ct.universal.pattern.simobs.UpTypePhasePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract and package-private; every field is final and set in the constructor, so the maps are
 * complete before any getter can run.
 */
abstract class CorePartialObserver {

    //general
    private final CgPartialObserver cgPartialObserver;
    /**
     * Backs the boolean-expression variable getters: valueList supplies the public keys, and get
     * turns a public key back into the GpTpPair passed to the CgPartialObserver.
     */
    private final AmpPairs<GpExpressionBoolType, UpBooleanExpressionType> ampPairsForExpressionBool;
    /**
     * Same key types as the field above but filled from getEcTuplesKeys and used only by the
     * RC-tuple getters, so a key valid in one of the two maps need not be valid in the other.
     */
    private final AmpPairs<GpExpressionBoolType, UpBooleanExpressionType> ampPairsForEcTuples;
    private final AmpPairs<GpExpressionTimeType, UpTimingExpressionType> ampPairsForExpressionTime;
    private final AmpPairs<GpEventType, UpEventType> ampPairsForEvent;

    /**
     * Both arguments must be non-null; the same AmpPhases is handed to all four builders, so every
     * map translates phases the same way.
     */
    protected CorePartialObserver(CgPartialObserver cgPartialObserver, AmpPhases ampPhases) {

        Check.checkNotNull(cgPartialObserver);
        Check.checkNotNull(ampPhases);

        this.cgPartialObserver = cgPartialObserver;

        // Each map is fully built here, before the constructor returns.
        this.ampPairsForExpressionBool = createExpressionBoolMap(cgPartialObserver, ampPhases);
        this.ampPairsForEcTuples = createEcTuplesMap(cgPartialObserver, ampPhases);
        this.ampPairsForExpressionTime = createExpressionTimeMap(cgPartialObserver, ampPhases);
        this.ampPairsForEvent = createEventMap(cgPartialObserver, ampPhases);
    }


    /* creating partial observer */

    private static AmpPairs<GpExpressionBoolType, UpBooleanExpressionType> createExpressionBoolMap(
            CgPartialObserver cgPartialObserver, AmpPhases ampPhases) {

        // The builder is given the type translator and the phase mapper, which it uses to turn
        // each added GpTpPair into its public key.
        final AmpPairsBuilder<GpExpressionBoolType, UpBooleanExpressionType> ampPairsForExpressionBool =
                new AmpPairsBuilder<>(type -> EmpExpressionBoolType.translate(type), ampPhases);
        // Keys are read only when the CgPartialObserver reports boolean-expression variables;
        // otherwise the map stays empty and no public key passes the argument check in the boolean
        // getters.
        if (cgPartialObserver.haveExpressionBoolVariables()) {
            for (GpTpPair<GpExpressionBoolType> gpTpPair : cgPartialObserver.getExpressionBoolVariableKeys()) {
                ampPairsForExpressionBool.add(gpTpPair);
            }
        }
        return ampPairsForExpressionBool;
    }

    private static AmpPairs<GpExpressionBoolType, UpBooleanExpressionType> createEcTuplesMap(
            CgPartialObserver cgPartialObserver, AmpPhases ampPhases) {

        final AmpPairsBuilder<GpExpressionBoolType, UpBooleanExpressionType> ampPairsForEcTuples =
                new AmpPairsBuilder<>(type -> EmpExpressionBoolType.translate(type), ampPhases);
        // No have-check precedes this loop, unlike the other three builders; the map holds exactly
        // the keys getEcTuplesKeys returns, and none if that collection is empty.
        for (GpTpPair<GpExpressionBoolType> gpTpPair : cgPartialObserver.getEcTuplesKeys()) {
            ampPairsForEcTuples.add(gpTpPair);
        }
        return ampPairsForEcTuples;
    }

    private static AmpPairs<GpExpressionTimeType, UpTimingExpressionType> createExpressionTimeMap(
            CgPartialObserver cgPartialObserver, AmpPhases ampPhases) {

        final AmpPairsBuilder<GpExpressionTimeType, UpTimingExpressionType> ampPairsForExpressionTime =
                new AmpPairsBuilder<>(type -> EmpExpressionTimeType.translate(type), ampPhases);
        // Same guard as the boolean map: without timing variables this map stays empty.
        if (cgPartialObserver.haveExpressionTimeVariables()) {
            for (GpTpPair<GpExpressionTimeType> gpTpPair : cgPartialObserver.getExpressionTimeVariableKeys()) {
                ampPairsForExpressionTime.add(gpTpPair);
            }
        }
        return ampPairsForExpressionTime;
    }

    private static AmpPairs<GpEventType, UpEventType> createEventMap(
            CgPartialObserver cgPartialObserver, AmpPhases ampPhases) {

        final AmpPairsBuilder<GpEventType, UpEventType> ampPairsForEvent =
                new AmpPairsBuilder<>(type -> EmpEventType.translate(type), ampPhases);
        // Without event variables this map stays empty, and every event-key lookup fails its
        // argument check.
        if (cgPartialObserver.haveEventVariables()) {
            for (GpTpPair<GpEventType> gpTpPair : cgPartialObserver.getEventVariableKeys()) {
                ampPairsForEvent.add(gpTpPair);
            }
        }
        return ampPairsForEvent;
    }


    /* [get] functions */

    public String getResetFunctionName() {
        // Function names come straight from the CgPartialObserver, with no translation.
        return cgPartialObserver.getResetFunctionName();
    }

    public String getPerformStepFunctionName() {
        return cgPartialObserver.getPerformStepFunctionName();
    }

    public String getPerformStepViolationSinkFunctionName() {
        return cgPartialObserver.getPerformStepViolationSinkFunctionName();
    }

    public List<UpTypePhasePair<UpBooleanExpressionType>> getBooleanExpressionVariableKeys() {
        return ampPairsForExpressionBool.valueList();
    }

    /**
     * Example: a key taken from getBooleanExpressionVariableKeys passes the check, is mapped back
     * to its GpTpPair, and the C type the CgPartialObserver reports for that pair is translated
     * into an UpBasicCType; a key not built by this observer fails the check instead.
     */
    public UpBasicCType getBooleanExpressionVariableType(UpTypePhasePair<UpBooleanExpressionType> upTypePhasePair) {
        Check.checkArgument(ampPairsForExpressionBool.contains(upTypePhasePair));
        return EmpBasicType.translate(cgPartialObserver.getExpressionBoolVariableType(ampPairsForExpressionBool.get(upTypePhasePair)));
    }

    public String getBooleanExpressionVariableName(UpTypePhasePair<UpBooleanExpressionType> upTypePhasePair) {
        Check.checkArgument(ampPairsForExpressionBool.contains(upTypePhasePair));
        return cgPartialObserver.getExpressionBoolVariableName(ampPairsForExpressionBool.get(upTypePhasePair));
    }

    public List<UpTypePhasePair<UpBooleanExpressionType>> getBooleanExpressionRcTuplesKeys() {
        return ampPairsForEcTuples.valueList();
    }

    /**
     * Each call builds a new list: every EcTuple of the mapped GpTpPair becomes an UpRcTupleImpl,
     * with its coverage metric and C type translated and its variable name, expression string and
     * abstract expression string passed through, in the order the CgPartialObserver returns them.
     */
    public List<UpRcTuple> getBooleanExpressionRcTuples(UpTypePhasePair<UpBooleanExpressionType> upTypePhasePair) {
        Check.checkArgument(ampPairsForEcTuples.contains(upTypePhasePair));

        final List<UpRcTuple> upRcTuples = new ArrayList<>();
        final GpTpPair<GpExpressionBoolType> gpTpPair = ampPairsForEcTuples.get(upTypePhasePair);
        for (AmpSignalsBool.EcTuple ecTuple : cgPartialObserver.getEcTuples(gpTpPair)) {
            upRcTuples.add(new UpRcTupleImpl(
                    EmpCovMetric.translate(ecTuple.getCovMetric()),
                    EmpBasicType.translate(ecTuple.getCdtBasicType()),
                    ecTuple.getVariableName(),
                    ecTuple.getExpressionString(),
                    ecTuple.getAbstractExpressionString()));
        }
        // The returned list is read-only, so callers cannot add or remove tuples.
        return Collections.unmodifiableList(upRcTuples);
    }

    /**
     * Returns null when the CgPartialObserver reports no type for this variable; the null test
     * keeps EmpBasicType.translate from being called with null.
     */
    public UpBasicCType getRcOnceVariableType() {
        final CdtBasicType cdtBasicType = cgPartialObserver.getVarOnceType();
        return cdtBasicType != null ? EmpBasicType.translate(cdtBasicType) : null;
    }

    public String getRcOnceVariableName() {
        return cgPartialObserver.getVarOnceName();
    }

    /**
     * Same null handling as getRcOnceVariableType.
     */
    public UpBasicCType getExpressionWithOverflowVariableType() {
        final CdtBasicType cdtBasicType = cgPartialObserver.getVarExpressionWithOverflowType();
        return cdtBasicType != null ? EmpBasicType.translate(cdtBasicType) : null;
    }

    public String getExpressionWithOverflowVariableName() {
        return cgPartialObserver.getVarExpressionWithOverflowName();
    }

    public List<UpTypePhasePair<UpTimingExpressionType>> getTimingExpressionVariableKeys() {
        return ampPairsForExpressionTime.valueList();
    }

    public UpBasicCType getTimingExpressionVariableType(UpTypePhasePair<UpTimingExpressionType> upTypePhasePair) {
        Check.checkArgument(ampPairsForExpressionTime.contains(upTypePhasePair));
        return EmpBasicType.translate(cgPartialObserver.getExpressionTimeVariableType(ampPairsForExpressionTime.get(upTypePhasePair)));
    }

    public String getTimingExpressionVariableName(UpTypePhasePair<UpTimingExpressionType> upTypePhasePair) {
        Check.checkArgument(ampPairsForExpressionTime.contains(upTypePhasePair));
        return cgPartialObserver.getExpressionTimeVariableName(ampPairsForExpressionTime.get(upTypePhasePair));
    }

    public List<UpTypePhasePair<UpEventType>> getEventVariableKeys() {
        return ampPairsForEvent.valueList();
    }

    /**
     * Events follow the same check, map-back and translate steps as the other keyed getters.
     */
    public UpBasicCType getEventVariableType(UpTypePhasePair<UpEventType> upTypePhasePair) {
        Check.checkArgument(ampPairsForEvent.contains(upTypePhasePair));
        return EmpBasicType.translate(cgPartialObserver.getEventVariableType(ampPairsForEvent.get(upTypePhasePair)));
    }

    public String getEventVariableName(UpTypePhasePair<UpEventType> upTypePhasePair) {
        Check.checkArgument(ampPairsForEvent.contains(upTypePhasePair));
        return cgPartialObserver.getEventVariableName(ampPairsForEvent.get(upTypePhasePair));
    }
}
