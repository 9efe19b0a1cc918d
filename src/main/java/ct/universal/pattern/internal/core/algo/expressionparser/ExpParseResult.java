package ct.universal.pattern.internal.core.algo.expressionparser;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;

/**
 * Outcome of a parse, carrying the built ASG node and any recorded error details.
 */
public interface ExpParseResult {
    AsgNode getAsgNode();

    /**
     * Are errors known and recorded, e.g., after a failed parse.
     */
    boolean haveErrorInformation();

    String getErrorLocationString();
    String getErrorMessage();
}
