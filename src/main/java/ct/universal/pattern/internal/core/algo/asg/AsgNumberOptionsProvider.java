/*
 * Maps an Asg node type to the integer or floating-point number options used for values of that
 * type.
 */
package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpOptions;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntOptions;

public interface AsgNumberOptionsProvider {

    public abstract GnIntOptions getIntOptions(AsgNodeType nodeType);

    public abstract GnFlpOptions getFlpOptions(AsgNodeType nodeType);

}
