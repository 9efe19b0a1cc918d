/*
 * Builds one goal per leaf of a boolean condition, each asking that leaf to take a fixed value
 * while the rest of every enclosing AND holds. The recursion carries a negation flag, which starts
 * from wantedValue and flips at each NOT. It also carries a multiset of the sibling conjunctions
 * collected on the way down. At a leaf the goal is the leaf, negated if the flag is set, ANDed
 * with those siblings in sorted order, and the same node also serves as the abstract goal.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.MultiSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CgExpressionCovLcc extends CgExpressionCov {

	//--------------------------------------------------------------------------------------------
	// fields

	private final MultiSet<AsgNode> neutralSubexpressions; // used in constructor only

	private final List<CgExpressionCovGoal> expressionCovGoals;

	//--------------------------------------------------------------------------------------------
	// construction

	protected CgExpressionCovLcc(Asg asg, AsgMaker asgMaker, AsgRewriter asgRewriter, AsgNode asgNode, boolean wantedValue) {
		super(asg, asgMaker, asgRewriter);
		Check.checkNotNull(asgNode);

		// goal generation
		this.neutralSubexpressions = new MultiSet<AsgNode>();
		this.expressionCovGoals = new ArrayList<CgExpressionCovGoal>();
		boolean isNegated = !wantedValue;
		this.getExpressionCovGoalsRecursively(asgNode, isNegated);
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoalsRecursively()

	private void getExpressionCovGoalsRecursively(AsgNode asgNode, boolean isNegated) {

		AsgNodeKind asgNodeKind = asgNode.getKind();

		if (asgNodeKind == AsgNodeKind.NOT) {
			// negation toggles the wanted value
			this.getExpressionCovGoalsRecursively(asgNode.getChildNode(0), !isNegated);

		} else if (asgNodeKind == AsgNodeKind.AND) {
			// the remaining children are kept as neutral subexpressions while descending into one child
			for (AsgNode childAsgNode : asgNode) {
				// Pushing before the descent and removing after it keeps the multiset equal to the
				// siblings along the current path. Because it is a multiset, equal sibling
				// conjunctions from different levels are removed one at a time. Example: for A AND
				// NOT B wanted true, leaf A is paired with the rest NOT B, and B, reached negated,
				// is paired with A.
				AsgNode remainingChildAsgNodes = this.andOfRemainingChildAsgNodes(asgNode, childAsgNode);
				this.neutralSubexpressions.add(remainingChildAsgNodes);
				this.getExpressionCovGoalsRecursively(childAsgNode, isNegated);
				this.neutralSubexpressions.removeExisting(remainingChildAsgNodes);
			}

		} else if (asgNodeKind == AsgNodeKind.PARENTHESIS || asgNodeKind == AsgNodeKind.OR || asgNodeKind == AsgNodeKind.IMPLIES) {
			// this case should not occur
			throw CgUtil.newNotRewrittenException();

		} else if (asgNodeKind == AsgNodeKind.XOR) {
			// this case should not occur
			throw CgUtil.newXorShouldNotOccurException();

		} else {
			// leaf node
			List<AsgNode> childAsgNodes = new ArrayList<AsgNode>();
			childAsgNodes.add(isNegated ? this.asgNot(asgNode) : asgNode);
			// asSet removes duplicate sibling conjunctions before asgSort arranges them.
			childAsgNodes.addAll(this.asgSort(this.neutralSubexpressions.asSet()));
			AsgNode goalAsgNode = this.asgAnd(childAsgNodes);
			this.expressionCovGoals.add(new CgExpressionCov.GoalImpl(goalAsgNode, goalAsgNode));
		}
	}

	private AsgNode andOfRemainingChildAsgNodes(AsgNode asgNode, AsgNode excludedAsgNode) {
		List<AsgNode> filteredChildAsgNodes = new ArrayList<AsgNode>();
		for (AsgNode childAsgNode : asgNode) {
			// Exclusion is by identity, so an equal but separate child object stays in the
			// remaining conjunction.
			if (childAsgNode != excludedAsgNode) {
				filteredChildAsgNodes.add(childAsgNode);
			}
		}
		return this.asgAnd(filteredChildAsgNodes);
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoals()

	@Override
	protected List<CgExpressionCovGoal> getExpressionCovGoals() {
		return Collections.unmodifiableList(this.expressionCovGoals);
	}

	//--------------------------------------------------------------------------------------------

}
