/*
 * Checked exception that reports a failure while making Asg nodes, carrying a required error
 * message and, optionally, the source token or node involved. The three public constructors all
 * pass through the private one, so at most one of the token and the node is ever set.
 */
package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.util.Check;

public class AsgMakeException extends Exception {
    private static final long serialVersionUID = 1L;

    private final String errorMessage;
    private final ExpToken expToken;
    private final AsgNode node;

    public AsgMakeException(
            String errorMessage) {
        this(errorMessage, null, null);
    }

    public AsgMakeException(
            String errorMessage,
            ExpToken token) {
        this(errorMessage, token, null);
    }

    public AsgMakeException(
            String errorMessage,
            AsgNode node) {
        this(errorMessage, null, node);
    }

    /**
     * The error message must be non-null. The token and the node may each be null, and callers
     * read them back through getToken and getAsgNode.
     */
    private AsgMakeException(
            String errorMessage,
            ExpToken expToken,
            AsgNode node) {
        Check.checkNotNull(errorMessage);
        Check.mightBeNull(expToken);
        Check.mightBeNull(node);
        this.errorMessage = errorMessage;
        this.expToken = expToken;
        this.node = node;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ExpToken getToken() {
        return expToken;
    }

    public AsgNode getAsgNode() {
        return node;
    }
}
