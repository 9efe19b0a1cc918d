/*
 * Bundles the outcome of one code-generation run: the generated file set, the partial observers
 * keyed by prefix, and the names and types of the combined violation variables and combined
 * functions. File queries are forwarded to the held CgFileSet. Partial-observer queries read a
 * private copy of the map taken in the constructor. The remaining getters return constructor
 * arguments unchanged, and any of those may be null.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPartialObserver;
import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class CgResultImpl implements CgResult {


    /**
     * Not copied: getFileMap, getFileNames and getFileContent forward to this object, so they
     * report whatever it returns.
     */
    private final CgFileSet fileSet;

    /**
     * Filled once in the constructor and never modified afterwards, so the read-only views handed
     * out below never change after construction.
     */
    private final Map<String, CgPartialObserver> partialObserverMap;

    private final String assumptionsViolatedVariableName;

    private final CdtBasicType assumptionsViolatedVariableType;

    private final String commitmentViolatedVariableName;

    private final CdtBasicType commitmentViolatedVariableType;

    private final String combinedResetFunctionName;

    private final String combinedPerformStepFunctionName;

    private final String combinedPerformStepWithRetvalFunctionName;

    private final CdtBasicType combinedPerformStepWithRetvalFunctionReturnType;


    protected CgResultImpl(CgFileSet fileSet, Map<String, CgPartialObserver> partialObserverMap,
        String assumptionsViolatedVariableName, CdtBasicType assumptionsViolatedVariableType,
        String commitmentViolatedVariableName, CdtBasicType commitmentViolatedVariableType,
        String combinedResetFunctionName, String combinedPerformStepFunctionName,
        String combinedPerformStepWithRetvalFunctionName,
        CdtBasicType combinedPerformStepWithRetvalFunctionReturnType)
    {
        Check.checkNotNull(fileSet);
        Check.checkNotNull(partialObserverMap);
        // The remaining eight values may be null and are stored as given; their getters return
        // them unchanged, null included.
        Check.mightBeNull(assumptionsViolatedVariableName);
        Check.mightBeNull(assumptionsViolatedVariableType);
        Check.mightBeNull(commitmentViolatedVariableName);
        Check.mightBeNull(commitmentViolatedVariableType);
        Check.mightBeNull(combinedResetFunctionName);
        Check.mightBeNull(combinedPerformStepFunctionName);
        Check.mightBeNull(combinedPerformStepWithRetvalFunctionName);
        Check.mightBeNull(combinedPerformStepWithRetvalFunctionReturnType);
        // Do we need improved checks when assumptionsViolatedVariableName == null or
        //  combinedPerformStepWithRetvalFunctionName == null?

        this.fileSet = fileSet;

        // Copying means entries the caller later adds to or removes from its own map do not show
        // here.
        this.partialObserverMap = copyPartialObserverMap(partialObserverMap);

        this.assumptionsViolatedVariableName = assumptionsViolatedVariableName;

        this.assumptionsViolatedVariableType = assumptionsViolatedVariableType;

        this.commitmentViolatedVariableName = commitmentViolatedVariableName;

        this.commitmentViolatedVariableType = commitmentViolatedVariableType;

        this.combinedResetFunctionName = combinedResetFunctionName;

        this.combinedPerformStepFunctionName = combinedPerformStepFunctionName;

        this.combinedPerformStepWithRetvalFunctionName = combinedPerformStepWithRetvalFunctionName;

        this.combinedPerformStepWithRetvalFunctionReturnType =
            combinedPerformStepWithRetvalFunctionReturnType;
    }


    /**
     * Builds a fresh HashMap entry by entry with the same keys and the same CgPartialObserver
     * references; the values themselves are shared, not cloned, and an empty input yields an empty
     * map.
     */
    private static Map<String, CgPartialObserver> copyPartialObserverMap(
        Map<String, CgPartialObserver> partialObserverMap)
    {
        Map<String, CgPartialObserver> copiedPartialObserverMap = new HashMap<>();

        for(Map.Entry<String, CgPartialObserver> entry : partialObserverMap.entrySet()) {
            copiedPartialObserverMap.put(entry.getKey(), entry.getValue());
        }

        return copiedPartialObserverMap;
    }


    @Override
    public Map<String, String> getFileMap() {
        return fileSet.getFileMap();
    }

    @Override
    public Set<String> getFileNames() {
        return fileSet.getFileNames();
    }

    @Override
    public String getFileContent(String fileName) {
        return fileSet.getFileContent(fileName);
    }


    @Override
    public Map<String, CgPartialObserver> getPartialObserverMap() {
        // Wraps the internal map in a read-only view, so callers cannot add or remove observers
        // through this result.
        return Collections.unmodifiableMap(partialObserverMap);
    }

    @Override
    public Set<String> getPartialObserverNames() {
        // Read-only view of the key set, holding the prefixes under which the observers were
        // registered.
        return Collections.unmodifiableSet(partialObserverMap.keySet());
    }

    @Override
    public CgPartialObserver getPartialObserver(String name) {
        // Plain HashMap lookup, so an unknown name returns null rather than failing a check.
        return partialObserverMap.get(name);
    }

    @Override
    public CgPartialObserver getSolePartialObserver() {
        // Valid only when exactly one observer is stored, as in a run with no assumptions where
        // only the commitment produced an observer; with zero or several entries the state check
        // fails.
        Verify.verifyState(partialObserverMap.size() == 1);
        // With exactly one entry, the first value from the iterator is the only one.
        return partialObserverMap.entrySet().iterator().next().getValue();
    }

    @Override
    public String getAssumptionsViolatedVariableName() {
        return assumptionsViolatedVariableName;
    }

    @Override
    public CdtBasicType getAssumptionsViolatedVariableType() {
        return assumptionsViolatedVariableType;
    }

    @Override
    public String getCommitmentViolatedVariableName() {
        return commitmentViolatedVariableName;
    }

    @Override
    public CdtBasicType getCommitmentViolatedVariableType() {
        return commitmentViolatedVariableType;
    }

    @Override
    public String getCombinedResetFunctionName() {
        return combinedResetFunctionName;
    }

    @Override
    public String getCombinedPerformStepFunctionName() {
        return combinedPerformStepFunctionName;
    }

    @Override
    public String getCombinedPerformStepWithRetvalFunctionName() {
        return combinedPerformStepWithRetvalFunctionName;
    }

    @Override
    public CdtBasicType getCombinedPerformStepWithRetvalFunctionReturnType() {
        return combinedPerformStepWithRetvalFunctionReturnType;
    }

}
