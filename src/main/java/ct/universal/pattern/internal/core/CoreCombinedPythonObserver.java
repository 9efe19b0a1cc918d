/*
 * Wraps a combined Python code generation result, exposing only the generated file names, their
 * contents and the name of the combined perform-step function. The constructor accepts a
 * pattern-to-name map but keeps only the result, so this class offers no per-pattern or type
 * queries.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.model.UniversalPattern;

import java.util.Map;
import java.util.Set;

public class CoreCombinedPythonObserver {

    private final CgResult cgResult;

    protected CoreCombinedPythonObserver(final CgResult cgResult, final Map<UniversalPattern, String> universalPatternMap) {
        Check.checkNotNull(cgResult);

        this.cgResult = cgResult;
    }

    public Set<String> getFileNames() {
        return cgResult.getFileNames();
    }

    public String getFileContent(final String fileName) {
        return cgResult.getFileContent(fileName);
    }

    /**
     * The name is verified non-null before it is returned. Unlike C output, there is no
     * return-type query here.
     */
    public String getCombinedPerformStepFunctionName() {
        final String name = cgResult.getCombinedPerformStepFunctionName();
        Verify.verifyNotNull(name);
        return name;
    }

}
