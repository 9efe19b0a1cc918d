/*
 * Rewrites an ASG node tree bottom-up, running up to four passes and stopping early once a pass
 * reports no joinable nodes. Each pass sends the current result through rewriteNodeRecursively. It
 * joins cascaded AND/XOR children, rewrites the children, rebuilds the node through
 * AsgRewriteHelper and raises a "joinable nodes found" flag in the parent's AsgRewriteData. A
 * cache shared by all passes and all rewriteNode calls maps each original node to its result. A
 * result is mapped to itself only once it is final, which is how later lookups tell finished
 * results from ones that still need another pass.
 */
package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.HashMap;
import java.util.Map;

class AsgRewriterImpl implements AsgRewriter {

    /**
     * Upper bound on passes; a result that still reports joinable nodes after the fourth pass is
     * returned as it stands.
     */
    private static final int MAX_REWRITE_JOINABLE_NODES_PASSES = 4;

    private final Asg asg;
    private final AsgRewriteSettings settings;

    private final AsgRewriteHelper rewriteHelper;

    /**
     * Maps each visited node to its rewritten node, and a final result to itself; it is never
     * cleared, so entries persist for the rewriter's lifetime.
     */
    private final Map<AsgNode, AsgNode> rewrittenNodeCache;

    protected AsgRewriterImpl(Asg asg, AsgRewriteSettings settings) {
        Check.checkNotNull(asg);
        Check.mightBeNull(settings);
        this.asg = asg;
        // The stored settings are whatever the asg's createRewriteSettingsBuilder returns for the
        // possibly null argument, and the helper below is given those same settings.
        this.settings = asg.createRewriteSettingsBuilder(settings);

        rewriteHelper = new AsgRewriteHelper(this.asg, this.settings);

        rewrittenNodeCache = new HashMap<>();
    }

    @Override
    public AsgNode rewriteNode(AsgNode node) {
        Check.checkNotNull(node);

        AsgNode rewrittenNode = node;
        boolean joinableNodesFound = true;
        // Pass 0 rewrites the input; if its root data reports joinable nodes, pass 1 rewrites pass
        // 0's result, and so on, for at most 4 passes.
        for (int pass = 0; pass < MAX_REWRITE_JOINABLE_NODES_PASSES && joinableNodesFound; ++pass) {
            // A fresh root data per pass serves only as the parent that collects the joinable flag
            // from the top-level rewrite.
            AsgRewriteData rewriteData = new AsgRewriteData(asg, rewrittenNode);
            rewrittenNode = rewriteNodeRecursively(rewriteData, rewrittenNode);
            joinableNodesFound = rewriteData.joinableNodesFound();
        }
        return rewrittenNode;
    }

    private AsgNode rewriteNodeRecursively(AsgRewriteData parentRewriteData, AsgNode node) {
        // A cache hit skips all rewriting of this node and its subtree.
        AsgNode rewrittenNode = rewrittenNodeCache.get(node);

        if (rewrittenNode == null) {
            boolean isFinalResult = true;

            // Leaves are simplified directly and count as final, so they never raise the parent's
            // joinable flag.
            if (node.getKind().getOpFormat() == AsgNodeKind.OpFormat.LEAF) {
                rewrittenNode = rewriteHelper.simplifyNodeLeaf(node);
            } else {
                AsgRewriteData rewriteData = new AsgRewriteData(asg, node);

                // Joining runs before the children are rewritten, so the rewrite below works on
                // the joined child list.
                joinCascadedNodes(rewriteData);
                rewriteChildNodesRecursively(rewriteData);

                rewrittenNode = recreateNode(rewriteData);

                boolean joinableNodesFound = rewriteData.joinableNodesFound();
                // Raising the parent's flag makes rewriteNode run another pass from the root.
                parentRewriteData.updateJoinableNodesFound(joinableNodesFound);
                isFinalResult = !joinableNodesFound;
            }

            rewrittenNodeCache.put(node, rewrittenNode);

            // A result that still has joinable nodes may be rewritten further in a later pass
            if (isFinalResult) {
                // The self-mapping marks the result final: a later lookup of it returns it at once
                // and does not raise the parent's flag.
                rewrittenNodeCache.put(rewrittenNode, rewrittenNode);
            }
        } else if (rewrittenNodeCache.get(rewrittenNode) != rewrittenNode) {
            // A cached result that is not final still has joinable nodes
            parentRewriteData.updateJoinableNodesFound(true);
        }
        return rewrittenNode;
    }

    private void rewriteChildNodesRecursively(AsgRewriteData rewriteData) {
        boolean childNodesChanged = false;
        int numberOfChildNodes = rewriteData.getNumberOfChildNodes();
        // Children are compared by identity; the node's child list is replaced only if at least
        // one child object changed.
        AsgNode newChildNodes[] = new AsgNode[numberOfChildNodes];
        for (int i = 0; i < numberOfChildNodes; ++i) {
            AsgNode childNode = rewriteData.getChildNode(i);
            // This node's data is passed as parent, so any child reporting joinable nodes sets
            // this node's flag too.
            newChildNodes[i] = rewriteNodeRecursively(rewriteData, childNode);
            childNodesChanged |= (newChildNodes[i] != childNode);
        }

        if (childNodesChanged) rewriteData.updateChildNodes(newChildNodes);
    }

    private void joinCascadedNodes(AsgRewriteData rewriteData) {
        // Only AND and XOR nodes have their cascaded children joined; every other kind is left as
        // it is.
        switch (rewriteData.getNode().getKind()) {
            case AND:
                rewriteHelper.joinNodeAnd(rewriteData);
                break;
            case XOR:
                rewriteHelper.joinNodeXor(rewriteData);
                break;
            default:
                break;
        }
    }

    private AsgNode recreateNode(AsgRewriteData rewriteData) {
        switch (rewriteData.getNode().getKind()) {
            case AND:
                return rewriteHelper.recreateNodeAnd(rewriteData);
            case XOR:
                return rewriteHelper.recreateNodeXor(rewriteData);
            case PARENTHESIS:
                return rewriteHelper.recreateNodeParenthesis(rewriteData);
            case NOT:
                return rewriteHelper.recreateNodeNot(rewriteData);
            case OR:
                return rewriteHelper.recreateNodeOr(rewriteData);
            case IMPLIES:
                return rewriteHelper.recreateNodeImplies(rewriteData);
            case LESS:
                return rewriteHelper.recreateNodeLess(rewriteData);
            case LESS_EQUAL:
                return rewriteHelper.recreateNodeLessEqual(rewriteData);
            case GREATER:
                return rewriteHelper.recreateNodeGreater(rewriteData);
            case GREATER_EQUAL:
                return rewriteHelper.recreateNodeGreaterEqual(rewriteData);
            case EQUAL:
                return rewriteHelper.recreateNodeEqual(rewriteData);
            case NOT_EQUAL:
                return rewriteHelper.recreateNodeNotEqual(rewriteData);
            case IMPLICIT_CAST:
                return rewriteHelper.recreateNodeImplicitCast(rewriteData);
            case EXPLICIT_CAST:
                return rewriteHelper.recreateNodeExplicitCast(rewriteData);
            default:
                // Kinds without a dedicated helper method are rebuilt generically from the rewrite
                // data.
                return rewriteData.recreateNode();
        }
    }
}
