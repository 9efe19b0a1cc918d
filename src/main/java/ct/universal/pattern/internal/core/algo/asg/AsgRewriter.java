/*
 * Produces a rewritten Asg node from the given template node.
 */
package ct.universal.pattern.internal.core.algo.asg;

public interface AsgRewriter {

    public abstract AsgNode rewriteNode(AsgNode initNodeTemplate);

}
