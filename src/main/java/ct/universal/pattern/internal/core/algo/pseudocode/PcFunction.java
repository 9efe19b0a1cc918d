package ct.universal.pattern.internal.core.algo.pseudocode;

import java.util.List;

/**
 * Represents a function declaration and
 * function implementation.
 */
public interface PcFunction extends PcObject, PcTopLevel
{
    /**
     * This has the same accessors as PcFunctionDecl, so a declaration and its implementation can
     * be compared by name and parameters.
     */
    String getName();
    List<PcParameter> getParameters();
}
