/*
 * Wraps a combined C code generation result and answers questions about the generated code: file
 * names and contents, the names and C types of the assumptions-violated and commitment-violated
 * variables, and the combined reset and step function names. Each name or type getter reads the
 * value from the result and passes it through Verify.verifyNotNull. Type getters then map the
 * internal CdtBasicType to the public UpBasicCType through EmpBasicType. Per-pattern queries look
 * up the pattern's partial-observer name in the supplied map, then fetch that partial observer
 * from the result by name.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgPartialObserver;
import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.glue.enummappers.EmpBasicType;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.simobs.UpBasicCType;

import java.util.Map;
import java.util.Set;

public class CoreCombinedCObserver {

    private final CgResult cgResult;
    /**
     * Keys are patterns and values are the names their partial observers have inside cgResult.
     * Only getPartialObserver reads this map.
     */
    private final Map<UniversalPattern, String> universalPatternMap;

    protected CoreCombinedCObserver(final CgResult cgResult, final Map<UniversalPattern, String> universalPatternMap) {
        Check.checkNotNull(cgResult);

        this.cgResult = cgResult;
        this.universalPatternMap = universalPatternMap;
    }

    public Set<String> getFileNames() {
        return cgResult.getFileNames();
    }

    public String getFileContent(final String fileName) {
        return cgResult.getFileContent(fileName);
    }

    /**
     * A null is not handed back to callers: each name and type getter in this class sends the
     * value through Verify.verifyNotNull first.
     */
    public String getAssumptionsViolatedVariableName() {
        final String name = cgResult.getAssumptionsViolatedVariableName();
        Verify.verifyNotNull(name);
        return name;
    }

    public UpBasicCType getAssumptionsViolatedVariableType() {
        final CdtBasicType returnType = cgResult.getAssumptionsViolatedVariableType();
        Verify.verifyNotNull(returnType);
        // Converting here means callers get the public enum rather than the internal code
        // generation type.
        return EmpBasicType.translate(returnType);
    }

    public String getCommitmentViolatedVariableName() {
        final String name = cgResult.getCommitmentViolatedVariableName();
        Verify.verifyNotNull(name);
        return name;
    }

    public UpBasicCType getCommitmentViolatedVariableType() {
        final CdtBasicType returnType = cgResult.getCommitmentViolatedVariableType();
        Verify.verifyNotNull(returnType);
        return EmpBasicType.translate(returnType);
    }

    public String getCombinedResetFunctionName() {
        final String name = cgResult.getCombinedResetFunctionName();
        Verify.verifyNotNull(name);
        return name;
    }

    public String getCombinedPerformStepFunctionName() {
        final String name = cgResult.getCombinedPerformStepFunctionName();
        Verify.verifyNotNull(name);
        return name;
    }

    public String getCombinedPerformStepWithRetvalFunctionName() {
        final String name = cgResult.getCombinedPerformStepWithRetvalFunctionName();
        Verify.verifyNotNull(name);
        return name;
    }

    /**
     * Unlike the plain perform-step function, the with-retval variant has a return type, and this
     * method reports it in public form.
     */
    public UpBasicCType getCombinedPerformStepWithRetvalFunctionReturnType() {
        final CdtBasicType returnType = cgResult.getCombinedPerformStepWithRetvalFunctionReturnType();
        Verify.verifyNotNull(returnType);
        return EmpBasicType.translate(returnType);
    }

    public UpBasicCType getExpressionWithOverflowVariableType(final UniversalPattern universalPattern) {
        // null if the partial observer has no expression-with-overflow variable
        final CdtBasicType cdtBasicType = getPartialObserver(universalPattern).getVarExpressionWithOverflowType();
        return cdtBasicType != null ? EmpBasicType.translate(cdtBasicType) : null;
    }

    /**
     * Unlike the type getter beside it, the name is returned exactly as the partial observer gives
     * it, with no null check.
     */
    public String getExpressionWithOverflowVariableName(final UniversalPattern universalPattern) {
        return getPartialObserver(universalPattern).getVarExpressionWithOverflowName();
    }

    /**
     * Resolution takes two steps: a map lookup yields the observer name, then the result is
     * searched by that name. For a pattern absent from the map, Map.get returns null, and the
     * verify call rejects it before any result lookup.
     */
    private CgPartialObserver getPartialObserver(final UniversalPattern universalPattern) {
        final String name = universalPatternMap.get(universalPattern);
        Verify.verifyNotNull(name);
        return cgResult.getPartialObserver(name);
    }

}
