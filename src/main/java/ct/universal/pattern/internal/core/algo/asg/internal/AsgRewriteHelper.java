package ct.universal.pattern.internal.core.algo.asg.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeLabel;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettings;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettingsFlag;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Builds and rewrites nodes of one Asg according to the flags of one AsgRewriteSettings. Each rule
 * has three entry points: recreateNode* for a node whose child-nodes may have been replaced during
 * a rewrite, simplifyNode* for an existing node with its own child-nodes, and createNode* for a
 * node that does not exist yet. All three end in one private simplifyOrCreateNode* method, so a
 * rule only has to be changed in that one place.
 */
class AsgRewriteHelper {

	private static final AsgNodeType nodeTypeBool = AsgNodeType.C_BOOL;
	/**
	 * Every operator node built by this helper carries no label; only leaf-nodes keep one.
	 */
	private static final AsgNodeLabel nodeLabelNull = null;
	
	//Cascaded nodes with at most this many child-nodes are flattened into their parent-node
	private static final int MAX_CHILD_NODES_FOR_FLATTENING = 16;
	
	private final Asg asg;
	private final AsgRewriteSettings settings;
	
	private final AsgNode nodeFalse;
	private final AsgNode nodeTrue;
	
	private final boolean needToRemoveParenthesis;
	private final boolean needToRemovePositions;
	
	private final boolean needToJoinAnd;
	private final boolean needToJoinXor;
	
	private final boolean needToSimplifyNot;
	private final boolean needToSimplifyAnd;
	private final boolean needToSimplifyOr;
	private final boolean needToSimplifyXor;
	private final boolean needToSimplifyImplies;
	
	private final boolean needToSimplifyLess;
	private final boolean needToSimplifyLessEqual;
	private final boolean needToSimplifyGreater;
	private final boolean needToSimplifyGreaterEqual;
	private final boolean needToSimplifyEqual;
	private final boolean needToSimplifyNotEqual;
	
	private final boolean needToSimplifyExplicitCast;
	
	
	/**
	 * Creates a new {@link AsgRewriteHelper} that can be used to rewrite {@link AsgNode}{@code s} belonging to the supplied {@link Asg}
	 * and implements the rewrite rules specified in the supplied {@link AsgRewriteSettings}.
	 */
	protected AsgRewriteHelper(Asg asg, AsgRewriteSettings settings) {
		Check.checkNotNull(asg);
		Check.checkNotNull(settings);
		this.asg = asg;
		this.settings = settings;
		
		// TRUE and FALSE are created once per helper and handed out on every request, so all
		// constants produced here are the same two instances. The identity check in
		// simplifyOrCreateNodeLess and the set lookups in the AND and XOR rules depend on that
		// sharing.
		this.nodeFalse = asg.createNode(AsgNodeKind.FALSE, nodeTypeBool, nodeLabelNull);
		this.nodeTrue = asg.createNode(AsgNodeKind.TRUE, nodeTypeBool, nodeLabelNull);
		
		// The flags are read once here; the rewrite methods only consult these copies.
		this.needToRemoveParenthesis = flagIsTrue(AsgRewriteSettingsFlag.REMOVE_PARENTHESIS);
		this.needToRemovePositions = flagIsTrue(AsgRewriteSettingsFlag.REMOVE_POSITIONS);
		
		this.needToJoinAnd = flagIsTrue(AsgRewriteSettingsFlag.JOIN_AND);
		this.needToJoinXor = flagIsTrue(AsgRewriteSettingsFlag.JOIN_XOR);
		
		this.needToSimplifyNot = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT);
		this.needToSimplifyAnd = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_AND);
		this.needToSimplifyOr = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_OR);
		this.needToSimplifyXor = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_XOR);
		this.needToSimplifyImplies = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_IMPLIES);
		
		this.needToSimplifyLess = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS);
		this.needToSimplifyLessEqual = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS_EQUAL);
		this.needToSimplifyGreater = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER);
		this.needToSimplifyGreaterEqual = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER_EQUAL);
		this.needToSimplifyEqual = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EQUAL);
		this.needToSimplifyNotEqual = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL);
		
		this.needToSimplifyExplicitCast = flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EXPLICIT_CAST);
	}
	
	
	/**
	 * Returns a simplified version of the node if {@code AsgRewriteSettingsFlag.REMOVE_POSITIONS} has been enabled in the settings,
	 * otherwise returns the original node.
	 * This method should only be called for leaf-nodes that don't have any child-nodes, if not, the new node will not contain any child-nodes.
	 */
	protected AsgNode simplifyNodeLeaf(AsgNode node) {
		// Without REMOVE_POSITIONS the node is returned as is, even if it has child-nodes.
		if (needToRemovePositions) {
			AsgNodeKind nodeKind = node.getKind();
			AsgNodeType nodeType = node.getType();
			AsgNodeLabel nodeLabel = node.getLabel();
			
			if (nodeKind == AsgNodeKind.FALSE) {
				return createNodeFalse();
			}
			
			if (nodeKind == AsgNodeKind.TRUE) {
				return createNodeTrue();
			}

			// The kind is tested first, so getFormat is only called on numeric nodes, which are
			// expected to carry a label. The rebuilt label holds only the GnNumber.
			if (nodeKind == AsgNodeKind.NUMBER_NUMERIC && nodeLabel.getFormat() == AsgNodeLabel.Format.STRING_AND_NUMBER) {
				//remove original string stored with the node
				return createNodeNumberNumeric(node.getType(), nodeLabel.getGnNumber());
			}
			
			// The node is rebuilt from kind, type and label alone; nothing else the original
			// carried is copied, including its child-nodes.
			return asg.createNode(nodeKind, nodeType, nodeLabel);
		}
		return node;
	}
	
	
	/**
	 * Returns the shared {@link AsgNode} with kind={@code AsgNodeKind.FALSE} belonging to the supplied {@link Asg}.
	 */
	protected AsgNode createNodeFalse() {
		return nodeFalse;
	}
	
	
	/**
	 * Returns the shared {@link AsgNode} with kind={@code AsgNodeKind.TRUE} belonging to the supplied {@link Asg}.
	 */
	protected AsgNode createNodeTrue() {
		return nodeTrue;
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the provided {@code nodeType} and {@code gnNumber} belonging to the supplied {@link Asg}.
	 */
	protected AsgNode createNodeNumberNumeric(AsgNodeType nodeType, GnNumber gnNumber) {
		AsgNodeLabel nodeLabel = asg.createNodeLabel(gnNumber);
		return asg.createNode(AsgNodeKind.NUMBER_NUMERIC, nodeType, nodeLabel);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-node of the new node will be set to the supplied {@code childNode} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.REMOVE_PARENTHESIS) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeParenthesis(AsgRewriteData rewriteData) {
		// A null node tells createNodeIfNeeded to build a new node with the rewritten child-nodes;
		// a non-null node is reused as is. The original may only be passed on when its own
		// child-nodes are the ones handed on, otherwise the result would keep stale child-nodes.
		// Every recreateNode* method follows this pattern.
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		return simplifyOrCreateNodeParenthesis(node, rewriteData.getChildNode(0));
	}
	
	
	/**
	 * Returns the child-node of the supplied node if {@code settings.flagIsTrue(AsgRewriteSettingsFlag.REMOVE_PARENTHESIS) == true},
	 * otherwise the original node is returned.
	 */
	protected AsgNode simplifyNodeParenthesis(AsgNode node) {
		return simplifyOrCreateNodeParenthesis(node, node.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the provided {@code childNode} belonging to the supplied {@link Asg}.
	 * If needed, a new {@link AsgNode} with kind={@code AsgNodeKind.PARENTHESIS} is created and returned.
	 * If possible, the delivered {@code childNode} is returned directly to reduce memory consumption.
	 */
	protected AsgNode createNodeParenthesis(AsgNode childNode) {
		AsgNode node = null;
		return simplifyOrCreateNodeParenthesis(node, childNode);
	}
	
	
	private AsgNode simplifyOrCreateNodeParenthesis(AsgNode node, AsgNode childNode) {
		//Drop the parenthesis node and return the childNode directly
		if (needToRemoveParenthesis) {
			return childNode;
		}
		// The parenthesis takes the type of its child-node.
		return createNodeIfNeeded(node, AsgNodeKind.PARENTHESIS, childNode.getType(), nodeLabelNull, childNode);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If possible, a node that already exists in the {@link Asg} is returned to reduce memory consumption.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeNot(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		return simplifyOrCreateNodeNot(node, rewriteData.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeNot(AsgNode node) {
		return simplifyOrCreateNodeNot(node, node.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the provided {@code childNode} belonging to the supplied {@link Asg}.
	 * If needed, a new {@link AsgNode} with kind={@code AsgNodeKind.NOT, AsgNodeKind.TRUE, AsgNodeKind.FALSE} is created and returned.
	 * If possible, a node that already exists in the {@link Asg} is returned to reduce memory consumption.
	 */
	protected AsgNode createNodeNot(AsgNode childNode) {
		AsgNode node = null;
		return simplifyOrCreateNodeNot(node, childNode);
	}
	
	
	private AsgNode simplifyOrCreateNodeNot(AsgNode node, AsgNode childNode) {
		// For !!A the operand of the inner NOT is returned without being looked at again; for !!!A
		// that operand is !A.
		if (needToSimplifyNot) {
			AsgNodeKind childNodeKind = childNode.getKind();
			if (childNodeKind == AsgNodeKind.NOT) {
				//Simplify: !!A -> A
				return childNode.getChildNode(0);
				
			} else if (childNodeKind == AsgNodeKind.FALSE) {
				//Simplify: !F  -> T
				return createNodeTrue();
				
			} else if (childNodeKind == AsgNodeKind.TRUE) {
				//Simplify: !T  -> F
				return createNodeFalse();
			}
		}
		
		// Without SIMPLIFY_NOT, a NOT of TRUE or FALSE stays a NOT-node, which the AND rule does
		// not recognize as a constant.
		return createNodeIfNeeded(node, AsgNodeKind.NOT, nodeTypeBool, nodeLabelNull, childNode);
	}
	

	/**
	 * Replaces any child-nodes with kind={@code AsgNodeKind.AND} with their own child-nodes.
	 * It is only possible to join nodes of the same {@link AsgNodeKind} if {@code AsgRewriteSettingsFlag.JOIN_AND} is enabled in the {@linkplain AsgRewriteSettings}.
	 */
	protected void joinNodeAnd(AsgRewriteData rewriteData) {
		joinCascadedNodes(rewriteData, AsgNodeKind.AND, AsgRewriteSettingsFlag.JOIN_AND);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_AND) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If possible, a node that already exists in the {@link Asg} is returned to reduce memory consumption.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeAnd(AsgRewriteData rewriteData) {
		// Child-nodes are not negated on this path; negation is only requested through
		// createNodeAnd.
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		return simplifyOrCreateNodeAnd(rewriteData, node, false, rewriteData.getChildNodes());
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_AND) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeAnd(AsgNode node) {
		AsgRewriteData rewriteData = null;
		return simplifyOrCreateNodeAnd(rewriteData, node, false, node.getCopyOfChildNodes());
	}
	
	
	/**
	 * Creates a node with kind={@code AsgNodeKind.AND} from the supplied child-nodes,
	 * which are negated first if {@code needToNegateChildNodes=true}.
	 */
	protected AsgNode createNodeAnd(boolean needToNegateChildNodes, AsgNode... childNodes) {
		AsgRewriteData rewriteData = null;
		AsgNode node = null;
		return simplifyOrCreateNodeAnd(rewriteData, node, needToNegateChildNodes, childNodes);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.AND}.
	 * The new node and any new helper-nodes created in the process will belong to the supplied {@link Asg}
	 * and the child-nodes of the new node will be the supplied {@code childNodes}.
	 * If {@code needToNegateChildNodes=true} the child-nodes are negated when they are added to the pattern.
	 * If the number of child-nodes is small enough, nested node of type AND will be flattened to simplify the pattern.
	 * If the arguments for creating this node would result in a node that doesn't make sense, this method returns
	 * TRUE, FALSE or a child-node directly to reduce memory consumption.
	 */
	private AsgNode simplifyOrCreateNodeAnd(AsgRewriteData rewriteData, AsgNode node, boolean needToNegateChildNodes, AsgNode... childNodes) {
		final AsgNodeKind thisNodeKind = AsgNodeKind.AND;
		
		// The loop also runs with SIMPLIFY_AND off when negation is requested, because every
		// child-node must be wrapped in a NOT before it is collected. In that case the child-nodes
		// are only collected in order: no duplicates are removed, no constants are folded and
		// nested AND-nodes are not flattened.
		if (needToSimplifyAnd || needToNegateChildNodes) {
			// Negation happens while the stack is built, so a nested AND that only appears after
			// !!X -> X is flattened, with its operands taken as they are. Example with
			// SIMPLIFY_NOT: createNodeAnd(true, !(B && C), D) gives the stack (B && C), !D and the
			// result B && C && !D.
			Stack<AsgNode> stack = newStack(childNodes, needToNegateChildNodes);
			// nodes holds the operands that occur plainly, negatedNodes the operands that occur
			// under a NOT. Both are keyed by the operand, so A and !A land on the same key in
			// opposite sets.
			Set<AsgNode> nodes = new HashSet<AsgNode>();
			Set<AsgNode> negatedNodes = new HashSet<AsgNode>();
			List<AsgNode> newChildNodes = new ArrayList<AsgNode>();
			boolean isConstantFalse = false;
			boolean joinableNodesFound = false;
			
			// The loop stops at the first contradiction and the remaining child-nodes are not
			// visited; the result is FALSE in that case regardless of them.
			while (!stack.isEmpty() && !isConstantFalse) {
				AsgNode childNode = stack.pop();
				AsgNodeKind childNodeKind = childNode.getKind();

				if (!needToSimplifyAnd) {
					newChildNodes.add(childNode);
					joinableNodesFound |= (childNodeKind == thisNodeKind && needToJoinAnd);
					
				} else if (childNodeKind == AsgNodeKind.FALSE) {
					//Simplify: A && F -> F
					isConstantFalse = true;
					
				} else if (childNodeKind == AsgNodeKind.TRUE) {
					//Simplify: A && T -> A
					
				} else if (childNodeKind == thisNodeKind && needToJoinAnd) {
					//Remove redundancy (cascaded nodes of the same kind): (A && B) && C -> A && B && C
					
					//If the current cascaded node does not have too many child nodes to handle,
					//push it's child-nodes onto the stack and process it's child-nodes directly.
					if (!pushChildNodesToStackIfFew(childNode, stack)) {
						// A cascaded AND with too many child-nodes is kept as a single operand and
						// checked like any other node. joinableNodesFound tells the caller through
						// rewriteData that a later join pass can still flatten it.
						isConstantFalse = !addChildNodeToList(newChildNodes, childNode, nodes, childNode, negatedNodes);
						joinableNodesFound = true;
					}
					
				} else {
					if (childNodeKind == AsgNodeKind.NOT) {
						// Example: child-nodes A, !B, B. A goes into nodes, !B puts B into
						// negatedNodes, then B is found in negatedNodes and the whole node becomes
						// FALSE.
						AsgNode grandChildNode = childNode.getChildNode(0);
						
						//Simplify: A && !A -> F
						isConstantFalse = !addChildNodeToList(newChildNodes, childNode, negatedNodes, grandChildNode, nodes);
						
					} else {
						//Simplify: A && A -> A
						//Add the child-node if it isn't already included in the new list of child-nodes
						isConstantFalse = !addChildNodeToList(newChildNodes, childNode, nodes, childNode, negatedNodes);
					}
				}
			}

			// With no rewriteData, as on the simplifyNode and createNode paths, this information
			// is dropped.
			updateJoinableNodesFound(rewriteData, joinableNodesFound);
			
			if (isConstantFalse) {
				return createNodeFalse();
			}
			
			// An empty list means every child-node was TRUE or there were none, so the conjunction
			// is TRUE. A single survivor is returned without an AND around it. Both collapses also
			// happen with SIMPLIFY_AND off when negation was requested.
			if (newChildNodes.size() == 0) {
				return createNodeTrue(); 
				
			} else if (newChildNodes.size() == 1) {
				return newChildNodes.get(0);
			}
			
			// Sorting gives a canonical order, so conjunctions built from the same child-nodes in
			// a different order end up with the same child-node list. Without SIMPLIFY_AND the
			// original order is kept.
			if (needToSimplifyAnd) {
				asg.sortNodes(newChildNodes); //Remove redundancy: A && B -> B && A
			}

			return asg.createNode(thisNodeKind, nodeTypeBool, nodeLabelNull, newChildNodes);
		}
		
		
		// No node is simplified here; the caller is only told whether a direct child-node could
		// still be joined.
		updateJoinableNodesFound(rewriteData, (needToJoinAnd && oneNodeHasNodeKind(childNodes, thisNodeKind)));
		
		return createNodeIfNeeded(node, thisNodeKind, nodeTypeBool, nodeLabelNull, childNodes);
	}
	
	
	//Returns false if newChildNodeNegated is contained in setOfNegatedNodes (the conflicting set).
	//Otherwise, if newChildNodeNegated is not yet contained in setOfNonNegatedChildNodes, it is added to that set
	//and newChildNode is added to list; returns true in both cases.
	private boolean addChildNodeToList(List<AsgNode> list, AsgNode newChildNode, Set<AsgNode> setOfNonNegatedChildNodes, AsgNode newChildNodeNegated, Set<AsgNode> setOfNegatedNodes) {
		// The conflict check comes first, so A followed by !A reports a contradiction instead of
		// adding !A. A second A only finds itself in its own set and is skipped, which removes
		// duplicates.
		if (setOfNegatedNodes.contains(newChildNodeNegated)) {
			return false;
		}
		if (!setOfNonNegatedChildNodes.contains(newChildNodeNegated)) {
			setOfNonNegatedChildNodes.add(newChildNodeNegated);
			list.add(newChildNode);
		}
		return true;
	}
	

	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_OR) == false}.
	 * To simplify the pattern, the node is rewritten as a NOT-node of an {@code AsgNodeKind.AND} node.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeOr(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		return simplifyOrCreateNodeOr(node, rewriteData.getChildNodes());
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_OR) == false}.
	 * To simplify the pattern, the node is rewritten as a NOT-node of an {@code AsgNodeKind.AND} node.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeOr(AsgNode node) {
		return simplifyOrCreateNodeOr(node, node.getCopyOfChildNodes());
	}
	
	
	/**
	 * Creates a node with kind={@code AsgNodeKind.OR} from the supplied child-nodes.
	 */
	protected AsgNode createNodeOr(AsgNode... childNodes) {
		AsgNode node = null;
		return simplifyOrCreateNodeOr(node, childNodes);
	}
	

	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.OR}.
	 * The new node and any new helper-nodes created in the process will belong to the supplied {@link Asg}
	 * and the child-nodes of the new node will be the supplied {@code childNodes}.
	 * If rewrite settings that simplify the pattern are enabled, the new node will have the kind={@code AsgNodeKind.AND}
	 * instead of {@code AsgNodeKind.OR} and the new node will be wrapped by two new NOT-nodes, !(!child0 && !child1).
	 * Equivalent to using {@code createNodeNot(createNodeAnd(true, childNodes))}.
	 */
	private AsgNode simplifyOrCreateNodeOr(AsgNode node, AsgNode... childNodes) {
		// Both NOTs go through createNodeNot, so with SIMPLIFY_NOT double negations collapse and
		// constants fold. Example with SIMPLIFY_AND and SIMPLIFY_NOT: A || T gives !A && F, which
		// becomes F, and the outer NOT turns that into T. Without SIMPLIFY_NOT the child-node T
		// stays !T and the OR does not fold.
		if (needToSimplifyOr) {
			// Negation is always requested, so this runs through the AND loop even if SIMPLIFY_AND
			// is off.
			return createNodeNot(createNodeAnd(true, childNodes));
		}
		return createNodeIfNeeded(node, AsgNodeKind.OR, nodeTypeBool, nodeLabelNull, childNodes);
	}
	
	
	/**
	 * Replaces any child-nodes with kind={@code AsgNodeKind.XOR} with their own child-nodes.
	 * It is only possible to join nodes of the same {@link AsgNodeKind} if {@code AsgRewriteSettingsFlag.JOIN_XOR} is enabled in the {@linkplain AsgRewriteSettings}.
	 */
	protected void joinNodeXor(AsgRewriteData rewriteData) {
		joinCascadedNodes(rewriteData, AsgNodeKind.XOR, AsgRewriteSettingsFlag.JOIN_XOR);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_XOR) == false}.
	 * Any canceling pairs of child-nodes will be removed along with their parent-node of kind={@code XOR}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeXor(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		return simplifyOrCreateNodeXor(rewriteData, node, rewriteData.getChildNodes());
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_XOR) == false}.
	 * Any canceling pairs of child-nodes will be removed along with their parent-node of kind={@code XOR}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.TRUE} or {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeXor(AsgNode node) {
		AsgRewriteData rewriteData = null;
		return simplifyOrCreateNodeXor(rewriteData, node, node.getCopyOfChildNodes());
	}
	
	
	/**
	 * Creates a node with kind={@code AsgNodeKind.XOR} from the supplied child-nodes.
	 */
	protected AsgNode createNodeXor(AsgNode... childNodes) {
		AsgRewriteData rewriteData = null;
		AsgNode node = null;
		return simplifyOrCreateNodeXor(rewriteData, node, childNodes);
	}

	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.XOR}.
	 * The new node and any new helper-nodes created in the process will belong to the supplied {@link Asg}
	 * and the child-nodes of the new node will be the supplied {@code childNodes}.
	 * If {@code AsgRewriteSettingsFlag.SIMPLIFY_XOR} is enabled, any canceling pairs of child-nodes will be removed
	 * along with their parent-node of kind={@code XOR}.
	 * If possible, this method returns FALSE, a child-node or a negated node directly to reduce memory consumption.
	 */
	private AsgNode simplifyOrCreateNodeXor(AsgRewriteData rewriteData, AsgNode node, AsgNode... childNodes) {
		final AsgNodeKind thisNodeKind = AsgNodeKind.XOR;
		
		if (needToSimplifyXor) {
			// Child-nodes are not negated here; a NOT child-node is unwrapped inside the loop
			// instead.
			Stack<AsgNode> stack = newStack(childNodes);
			// A set rather than a list: each operand's presence is toggled, so only operands that
			// occur an odd number of times survive.
			Set<AsgNode> uncancelledChildNodes = new HashSet<AsgNode>();
			boolean isNegated = false;
			boolean joinableNodesFound = false;

			// Example: T xor A xor !A. T flips isNegated to true and A is added. !A flips
			// isNegated back to false and pushes A, which removes A again. The set ends up empty
			// and not negated, so the result is FALSE, matching T xor T.
			while (!stack.isEmpty()) {
				AsgNode childNode = stack.pop();
				AsgNodeKind childNodeKind = childNode.getKind();
				
				// A cascaded XOR with more than MAX_CHILD_NODES_FOR_FLATTENING child-nodes is
				// toggled as one operand, so two identical large cascades still cancel each other.
				if (childNodeKind == thisNodeKind && needToJoinXor) {
					//Remove redundancy (cascaded nodes of the same kind): (A xor B) xor C -> A xor B xor C
					
					//If the current cascaded node does not have too many child nodes to handle,
					//push it's child-nodes onto the stack and process it's child-nodes directly.
					if (!pushChildNodesToStackIfFew(childNode, stack)) {
						flipChildNodeInSet(uncancelledChildNodes, childNode);
						joinableNodesFound = true;
					}
					
				} else if (childNodeKind == AsgNodeKind.FALSE) {
					//Simplify: F xor A -> A
					
				} else if (childNodeKind == AsgNodeKind.TRUE) {
					//Simplify: T xor A -> !A
					isNegated = !isNegated;
					
				} else if (childNodeKind == AsgNodeKind.NOT) {
					//Simplify: !A xor B -> !(A xor B)
					isNegated = !isNegated;
					// The operand is processed in the next iteration, so each NOT in a nested
					// chain flips the negation once. This happens whether SIMPLIFY_NOT is set or
					// not.
					stack.push(childNode.getChildNode(0)); //Get the child node of the NOT-node
					
				} else {
					//Simplify: A xor A -> F
					flipChildNodeInSet(uncancelledChildNodes, childNode);
				}
			}

			updateJoinableNodesFound(rewriteData, joinableNodesFound);

			List<AsgNode> newChildNodes = new ArrayList<AsgNode>();
			// HashSet order is unspecified, so the list must be sorted below before it becomes the
			// child-nodes of a new node.
			newChildNodes.addAll(uncancelledChildNodes);
			AsgNode rewrittenNode = null;
			
			if (newChildNodes.size() == 0) {
				rewrittenNode = createNodeFalse();
				
			} else if (newChildNodes.size() == 1) {
				rewrittenNode = newChildNodes.get(0);
				
			} else {
				// Sorting makes the result independent of the set's iteration order, so the same
				// operands always give the same child-node order.
				Collections.sort(newChildNodes, (AsgNode node1, AsgNode node2) -> node1.compareTo(node2)); //Remove redundancy: A xor B -> B xor A
				rewrittenNode = asg.createNode(thisNodeKind, nodeTypeBool, nodeLabelNull, newChildNodes);
			}
			
			// The NOT goes through createNodeNot, so with SIMPLIFY_NOT a negated FALSE becomes
			// TRUE and a negated NOT is unwrapped.
			return isNegated ? createNodeNot(rewrittenNode) : rewrittenNode;
		}

		updateJoinableNodesFound(rewriteData, (needToJoinXor && oneNodeHasNodeKind(childNodes, thisNodeKind)));
		
		return createNodeIfNeeded(node, thisNodeKind, nodeTypeBool, nodeLabelNull, childNodes);
	}


	//Flip the state of the supplied childNode in the Set, if it's already in the Set it is removed, otherwise the supplied childNode is added to the Set.
	//This flip makes the Set keep only the non-canceling nodes when it's used with XOR expressions.
	private void flipChildNodeInSet(Set<AsgNode> set, AsgNode childNode) {
		// Example: A, B, A leaves only B in the set.
		if (set.contains(childNode)) {
			set.remove(childNode);
		} else {
			set.add(childNode);
		}
	}


	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_IMPLIES) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.OR} and the first child-node is wrapped by a NOT-node.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeImplies(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeImplies(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_IMPLIES) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.OR} and the first child-node is wrapped by a NOT-node.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeImplies(AsgNode node) {
		return simplifyOrCreateNodeImplies(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.IMPLIES}.
	 * If rewrite settings that simplify the pattern are enabled, the new node will have the kind={@code AsgNodeKind.OR}
	 * instead of {@code AsgNodeKind.IMPLIES} and child0 will be wrapped by a NOT node, !child0 || child1.
	 */
	protected AsgNode createNodeImplies(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeImplies(node, childNode0, childNode1);
	}

	
	private AsgNode simplifyOrCreateNodeImplies(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		if (needToSimplifyImplies) {
			// The NOT and the OR go through their own rules. With SIMPLIFY_OR and SIMPLIFY_NOT
			// also set, A -> B becomes !(!!A && !B), which collapses to !(A && !B).
			return createNodeOr(createNodeNot(childNode0), childNode1);
		}
		return createNodeIfNeeded(node, AsgNodeKind.IMPLIES, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeLess(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeLess(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS) == false}.
	 * If needed, the kind of the new node is set to {@code AsgNodeKind.FALSE}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeLess(AsgNode node) {
		return simplifyOrCreateNodeLess(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.LESS}.
	 * If both child-nodes are the same node and {@code AsgRewriteSettingsFlag.SIMPLIFY_LESS} is enabled, this method returns FALSE directly.
	 */
	protected AsgNode createNodeLess(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeLess(node, childNode0, childNode1);
	}

	
	private AsgNode simplifyOrCreateNodeLess(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		// The test is on identity, so two distinct nodes with the same structure are not folded.
		if (needToSimplifyLess && (childNode0 == childNode1)) {
			//Simplify: A < A -> F
			return createNodeFalse();
		}
		return createNodeIfNeeded(node, AsgNodeKind.LESS, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeLessEqual(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeLessEqual(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_LESS_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeLessEqual(AsgNode node) {
		return simplifyOrCreateNodeLessEqual(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.LESS_EQUAL}.
	 */
	protected AsgNode createNodeLessEqual(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeLessEqual(node, childNode0, childNode1);
	}

	
	private AsgNode simplifyOrCreateNodeLessEqual(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		if (needToSimplifyLessEqual) {
			//A <= A is not true if A is NaN
			boolean childNodesMightBeNaN = true;
			if (!childNodesMightBeNaN) {
				if (childNode0 == childNode1) {
					//Simplify: A <= A -> T
					return createNodeTrue();
				}
			}
		}
		return createNodeIfNeeded(node, AsgNodeKind.LESS_EQUAL, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.LESS} and the two child-nodes are swapped.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeGreater(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeGreater(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.LESS} and the two child-nodes are swapped.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeGreater(AsgNode node) {
		return simplifyOrCreateNodeGreater(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.GREATER}.
	 * If {@code AsgRewriteSettingsFlag.SIMPLIFY_GREATER} is enabled, a node with kind={@code AsgNodeKind.LESS} and swapped child-nodes is created instead.
	 */
	protected AsgNode createNodeGreater(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeGreater(node, childNode0, childNode1);
	}
	
	
	private AsgNode simplifyOrCreateNodeGreater(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		// Every GREATER becomes a LESS with swapped child-nodes and then passes through the LESS
		// rule, so with SIMPLIFY_LESS the expression A > A also becomes FALSE. The original node
		// is never reused on this path.
		if (needToSimplifyGreater) {
			//swap childNode0 and childNode1
			return createNodeLess(childNode1, childNode0);
		}
		return createNodeIfNeeded(node, AsgNodeKind.GREATER, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER_EQUAL) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.LESS_EQUAL} and the two child-nodes are swapped.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeGreaterEqual(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeGreaterEqual(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_GREATER_EQUAL) == false}.
	 * To simplify the pattern, the kind of the new node is set to {@code AsgNodeKind.LESS_EQUAL} and the two child-nodes are swapped.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeGreaterEqual(AsgNode node) {
		return simplifyOrCreateNodeGreaterEqual(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.GREATER_EQUAL}.
	 * If {@code AsgRewriteSettingsFlag.SIMPLIFY_GREATER_EQUAL} is enabled, a node with kind={@code AsgNodeKind.LESS_EQUAL} and swapped child-nodes is created instead.
	 */
	protected AsgNode createNodeGreaterEqual(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeGreaterEqual(node, childNode0, childNode1);
	}
	
	
	private AsgNode simplifyOrCreateNodeGreaterEqual(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		// Every GREATER_EQUAL becomes a LESS_EQUAL with swapped child-nodes and passes through
		// that rule; the original node is never reused on this path.
		if (needToSimplifyGreaterEqual) {
			//swap childNode0 and childNode1
			return createNodeLessEqual(childNode1, childNode0);
		}
		return createNodeIfNeeded(node, AsgNodeKind.GREATER_EQUAL, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeEqual(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeEqual(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeEqual(AsgNode node) {
		return simplifyOrCreateNodeEqual(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.EQUAL}.
	 * If {@code AsgRewriteSettingsFlag.SIMPLIFY_EQUAL} is enabled, the child-nodes are ordered so that the smaller node is child0.
	 */
	protected AsgNode createNodeEqual(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeEqual(node, childNode0, childNode1);
	}
	
	
	private AsgNode simplifyOrCreateNodeEqual(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		if(needToSimplifyEqual) {
			//A == A is not true if A is NaN
			boolean childNodesMightBeNaN = true;
			if (!childNodesMightBeNaN) {
				if (childNode0 == childNode1) {
					//Simplify: A == A -> T
					return createNodeTrue();
				}
			}
			// This puts the child-nodes in canonical order. Given a consistent compareTo, the
			// swapped call compares to a negative value or zero and goes straight to
			// createNodeIfNeeded. Example: if B compares below A, both A == B and B == A yield B
			// == A. The swapped call passes no original node, so a swapped result is always newly
			// built.
			int compareResult = childNode0.compareTo(childNode1);
			if (compareResult > 0) {
				//Ensure that the smaller node is child0
				return createNodeEqual(childNode1, childNode0);
			}
		}
		return createNodeIfNeeded(node, AsgNodeKind.EQUAL, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}

	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 * 
	 * Note: To simplify the pattern, the kind of the new node becomes {@code NOT(EQUAL)} when {@code AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL=true},
	 *       which might result in the nested call to createNodeEqual() returning an entirely new node.
	 */
	protected AsgNode recreateNodeNotEqual(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNode[] childNodes = rewriteData.getChildNodes();
		return simplifyOrCreateNodeNotEqual(node, childNodes[0], childNodes[1]);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 * 
	 * Note: To simplify the pattern, the kind of the new node becomes {@code NOT(EQUAL)} when {@code AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL=true},
	 *       which might result in the nested call to createNodeEqual() returning an entirely new node.
	 */
	protected AsgNode simplifyNodeNotEqual(AsgNode node) {
		return simplifyOrCreateNodeNotEqual(node, node.getChildNode(0), node.getChildNode(1));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.NOT_EQUAL}.
	 * 
	 * Note: To simplify the pattern, the kind of the new node becomes {@code NOT(EQUAL)} when {@code AsgRewriteSettingsFlag.SIMPLIFY_NOT_EQUAL=true},
	 *       which might result in the nested call to createNodeEqual() returning an entirely new node.
	 */
	protected AsgNode createNodeNotEqual(AsgNode childNode0, AsgNode childNode1) {
		AsgNode node = null;
		return simplifyOrCreateNodeNotEqual(node, childNode0, childNode1);
	}


	private AsgNode simplifyOrCreateNodeNotEqual(AsgNode node, AsgNode childNode0, AsgNode childNode1) {
		if (needToSimplifyNotEqual) {
			// The EQUAL is built first, so it is already in canonical order when the NOT is added;
			// A != B and B != A give the same structure.
			return createNodeNot(createNodeEqual(childNode0, childNode1));
		}
		return createNodeIfNeeded(node, AsgNodeKind.NOT_EQUAL, nodeTypeBool, nodeLabelNull, childNode0, childNode1);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-node of the new node will be set to the supplied child-node unless {@code rewriteData.childNodesChanged() == false}.
	 * If the type of the cast equals the type of the child-node, the cast is dropped and the child-node is returned.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeImplicitCast(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		// The target type always comes from the original node, even when its child-nodes were
		// replaced.
		AsgNodeType nodeType = rewriteData.getNode().getType();
		return simplifyOrCreateNodeImplicitCast(nodeType, node, rewriteData.getChildNode(0));
	}
	
	
	/**
	 * Returns the child-node of the supplied node if the type of the cast equals the type of the child-node,
	 * otherwise the original node is returned.
	 */
	protected AsgNode simplifyNodeImplicitCast(AsgNode node) {
		return simplifyOrCreateNodeImplicitCast(node.getType(), node, node.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.IMPLICIT_CAST}.
	 * If the type of the cast equals the type of the child-node, this method removes the cast directly to reduce complexity.
	 */
	protected AsgNode createNodeImplicitCast(AsgNodeType nodeType, AsgNode childNode) {
		AsgNode node = null;
		return simplifyOrCreateNodeImplicitCast(nodeType, node, childNode);
	}


	private AsgNode simplifyOrCreateNodeImplicitCast(AsgNodeType nodeType, AsgNode node, AsgNode childNode) {
		// This drop is not controlled by any flag: a cast to the child-node's own type is always
		// removed, and the original node is not kept in that case.
		if (nodeType == childNode.getType()) {
			//drop the cast
			return childNode;
		}
		return createNodeIfNeeded(node, AsgNodeKind.IMPLICIT_CAST, nodeType, nodeLabelNull, childNode);
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code rewriteData.childNodesChanged() == false} 
	 * and {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EXPLICIT_CAST) == false}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode recreateNodeExplicitCast(AsgRewriteData rewriteData) {
		AsgNode node = rewriteData.childNodesChanged() ? null : rewriteData.getNode();
		AsgNodeType nodeType = rewriteData.getNode().getType();
		return simplifyOrCreateNodeExplicitCast(nodeType, node, rewriteData.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with the same kind, type and label as the original node belonging to the supplied {@link Asg}.
	 * The child-nodes of the new node will be set to the supplied {@code childNodes} unless {@code settings.flagIsTrue(AsgRewriteSettingsFlag.SIMPLIFY_EXPLICIT_CAST) == false}.
	 * The kind of the new node will be set to {@code AsgNodeKind.IMPLICIT_CAST} if the child-node does not require an explicit cast to the new type,
	 * otherwise the kind of the new node will be set to {@code AsgNodeKind.EXPLICIT_CAST}.
	 * If no new node was created in the process, the original node is returned, thus, the returned node might not be newly created.
	 */
	protected AsgNode simplifyNodeExplicitCast(AsgNode node) {
		return simplifyOrCreateNodeExplicitCast(node.getType(), node, node.getChildNode(0));
	}
	
	
	/**
	 * Creates a new {@link AsgNode} with kind={@code AsgNodeKind.EXPLICIT_CAST}.
	 * If {@code AsgRewriteSettingsFlag.SIMPLIFY_EXPLICIT_CAST=true} and the child-node does not require an explicit cast, an implicit cast is created instead.
	 */
	protected AsgNode createNodeExplicitCast(AsgNodeType nodeType, AsgNode childNode) {
		AsgNode node = null;
		return simplifyOrCreateNodeExplicitCast(nodeType, node, childNode);
	}

	
	private AsgNode simplifyOrCreateNodeExplicitCast(AsgNodeType nodeType, AsgNode node, AsgNode childNode) {
		if (needToSimplifyExplicitCast) {
			// createNodeImplicitCast drops the cast completely if the types match, so an explicit
			// cast to the child-node's own type disappears. The original node is not reused on
			// this path.
			if (!childNode.getType().requiresExplicitCastTo(nodeType)) {
				//The cast can be done implicitly
				return createNodeImplicitCast(nodeType, childNode);
			}
		}
		
		return createNodeIfNeeded(node, AsgNodeKind.EXPLICIT_CAST, nodeType, nodeLabelNull, childNode);
	}

	//Replaces any child-nodes with the supplied AsgNodeKind with their own child-nodes, if the supplied flag is enabled.
	private void joinCascadedNodes(AsgRewriteData rewriteData, AsgNodeKind nodeKind, AsgRewriteSettingsFlag flag) {
		// Nothing is changed unless the flag is set and a direct child-node has the kind;
		// otherwise rewriteData is left untouched.
		if (flagIsTrue(flag) && oneNodeHasNodeKind(rewriteData.getChildNodes(), nodeKind)) {
			
			//Push the current child-nodes onto the stack and process them one by one
			Stack<AsgNode> stack = newStack(rewriteData.getChildNodes());
			List<AsgNode> newChildNodes = new ArrayList<AsgNode>();
			boolean childNodesChanged = false;
			
			while (!stack.isEmpty()) {
				AsgNode childNode = stack.pop();
				
				// Popped child-nodes are checked again, so every nesting level is flattened.
				// Unlike the AND and XOR rules, there is no MAX_CHILD_NODES_FOR_FLATTENING limit
				// here. Order is kept: (A && B) && C gives A, B, C.
				if (childNode.getKind() == nodeKind) {
					//If the delivered child-nodes contains any cascaded nodes with the correct kind
					//replace the cascaded node with their child-nodes.
					pushChildNodesToStack(childNode, stack);
					childNodesChanged = true;
					
				} else {
					//keep any other child-nodes unchanged
					newChildNodes.add(childNode);
				}
			}

			if (childNodesChanged) {
				rewriteData.updateChildNodes(newChildNodes);
			}
		}
	}
	
	
	/**
	 * Returns false for an empty array.
	 */
	private boolean oneNodeHasNodeKind(AsgNode[] nodes, AsgNodeKind nodeKind) {
		for (AsgNode node : nodes) {
			if (node.getKind() == nodeKind) {
				return true;
			}
		}
		return false;
	}
	
	
	private Stack<AsgNode> newStack(AsgNode[] childNodes) {
		return newStack(childNodes, false);
	}
	

	private Stack<AsgNode> newStack(AsgNode[] childNodes, boolean needToNegateChildNodes) {
		//Push starting at the highest index so that childNodes[0] is popped first
		Stack<AsgNode> stack = new Stack<AsgNode>();
		for (int i = childNodes.length - 1; i >= 0; i--) {
			AsgNode childNode = childNodes[i];
			// Negation goes through createNodeNot, so each child-node has already passed the NOT
			// rule when it is pushed.
			stack.push(needToNegateChildNodes ? this.createNodeNot(childNode) : childNode);
		}
		return stack;
	}
	
	
	private void pushChildNodesToStack(AsgNode node, Stack<AsgNode> stack) {
		// The child-nodes are pushed from the last index down, so they pop in their original order
		// at the current position.
		for (int i = node.getNumberOfChildNodes() - 1; i >= 0; i--) {
			stack.push(node.getChildNode(i));
		}
	}
	

	//Push the child-nodes of the supplied cascaded node to the stack and return true, unless the node has too many child-nodes, in which case false is returned.
	private boolean pushChildNodesToStackIfFew(AsgNode node, Stack<AsgNode> stack) {
		// The limit is inclusive: 16 child-nodes are flattened, while 17 keep the cascaded node as
		// a single operand.
		if (node.getNumberOfChildNodes() <= MAX_CHILD_NODES_FOR_FLATTENING) {
			pushChildNodesToStack(node, stack);
			return true;
		}
		return false;
	}
	
	
	private void updateJoinableNodesFound(AsgRewriteData rewriteData, boolean joinableNodesFound) {
		if (rewriteData != null) rewriteData.updateJoinableNodesFound(joinableNodesFound);
	}
	
	//Will create and return a new node unless a previously existing node is supplied, in which case this node is returned
	private AsgNode createNodeIfNeeded(AsgNode node, AsgNodeKind nodeKind, AsgNodeType nodeType, AsgNodeLabel nodeLabel, AsgNode... childNodes) {
		// The supplied node is returned unchanged, without checking that its kind, type or
		// child-nodes match the arguments.
		return node != null ? node : asg.createNode(nodeKind, nodeType, nodeLabel, childNodes);
	}
	
	
	private boolean flagIsTrue(AsgRewriteSettingsFlag flag) {
		return settings.flagIsTrue(flag);
	}
}
