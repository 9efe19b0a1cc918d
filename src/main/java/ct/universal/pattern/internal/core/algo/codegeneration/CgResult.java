/*
 * Output of code generation. It holds the generated files as a map from file name to content, and
 * the partial observers by name. It also gives the names and types of the variables and functions
 * that combine them: the assumption and commitment violation variables, the combined reset and
 * perform-step functions, and a perform-step variant with a return value and its type.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;

import java.util.Map;
import java.util.Set;

public interface CgResult {

    Map<String, String> getFileMap();

    Set<String> getFileNames();

    String getFileContent(String fileName);

    Map<String, CgPartialObserver> getPartialObserverMap();

    Set<String> getPartialObserverNames();

    CgPartialObserver getPartialObserver(String name);

    CgPartialObserver getSolePartialObserver();

    String getAssumptionsViolatedVariableName();

    CdtBasicType getAssumptionsViolatedVariableType();

    String getCommitmentViolatedVariableName();

    CdtBasicType getCommitmentViolatedVariableType();

    String getCombinedResetFunctionName();

    String getCombinedPerformStepFunctionName();

    String getCombinedPerformStepWithRetvalFunctionName();

    CdtBasicType getCombinedPerformStepWithRetvalFunctionReturnType();
}
