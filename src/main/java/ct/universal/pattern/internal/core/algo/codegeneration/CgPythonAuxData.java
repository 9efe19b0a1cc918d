package ct.universal.pattern.internal.core.algo.codegeneration;

/**
 * See description of function {@link CgService#createPythonAuxData}.
 */
public interface CgPythonAuxData {

    /**
     * Both paths are the strings given to CgService.createPythonAuxData.
     */
    String getFulfilledSignalRttPath();

    String getResultSignalRttPath();
}
