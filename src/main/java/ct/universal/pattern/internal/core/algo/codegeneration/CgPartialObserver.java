/*
 * Describes one generated observer by the names and types of the code elements it emitted. These
 * cover its reset, perform-step and perform-step violation-sink functions, and its once and
 * overflow-expression variables. There are three keyed groups of variables, for boolean
 * expressions, time expressions and events, each keyed by GpTpPair. Each group offers a
 * have-check, the list of keys, and a type lookup and a name lookup per key. The keys from
 * getEcTuplesKeys select lists of AmpSignalsBool.EcTuple.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBool;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpEventType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;

import java.util.List;

public interface CgPartialObserver {

    String getResetFunctionName();

    String getPerformStepFunctionName();

    String getPerformStepViolationSinkFunctionName();

    CdtBasicType getVarOnceType();

    String getVarOnceName();

    CdtBasicType getVarExpressionWithOverflowType();

    String getVarExpressionWithOverflowName();

    /**
     * Paired with getExpressionBoolVariableKeys; the type and name lookups below take keys from
     * that list.
     */
    boolean haveExpressionBoolVariables();

    List<GpTpPair<GpExpressionBoolType>> getExpressionBoolVariableKeys();

    CdtBasicType getExpressionBoolVariableType(GpTpPair<GpExpressionBoolType> key);

    String getExpressionBoolVariableName(GpTpPair<GpExpressionBoolType> key);

    List<GpTpPair<GpExpressionBoolType>> getEcTuplesKeys();

    List<AmpSignalsBool.EcTuple> getEcTuples(GpTpPair<GpExpressionBoolType> key);

    boolean haveExpressionTimeVariables();

    List<GpTpPair<GpExpressionTimeType>> getExpressionTimeVariableKeys();

    CdtBasicType getExpressionTimeVariableType(GpTpPair<GpExpressionTimeType> key);

    String getExpressionTimeVariableName(GpTpPair<GpExpressionTimeType> key);

    boolean haveEventVariables();

    List<GpTpPair<GpEventType>> getEventVariableKeys();

    CdtBasicType getEventVariableType(GpTpPair<GpEventType> key);

    String getEventVariableName(GpTpPair<GpEventType> key);
}
