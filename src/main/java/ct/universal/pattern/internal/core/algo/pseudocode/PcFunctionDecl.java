package ct.universal.pattern.internal.core.algo.pseudocode;

import java.util.List;

/**
 * Represents a function header declaration.
 *
 * This is useful for a forward declaration.
 */
public interface PcFunctionDecl extends PcObject, PcTopLevel
{
    /**
     * This is the header only, with no body, which allows a function to be declared before it is
     * defined.
     */
    String getName();
    List<PcParameter> getParameters();
}
