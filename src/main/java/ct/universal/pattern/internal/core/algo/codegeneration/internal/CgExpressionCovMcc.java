/*
 * Enumerates the full combinations of leaf values of a boolean condition built from AND and NOT.
 * Each subtree yields a Combinations pair: the conjunctions that make it false and those that make
 * it true. A leaf gives its negation and itself, a NOT swaps the pair, and an AND forms every
 * product of its children's entries. The constructor keeps the list matching wantedValue and turns
 * each entry into a goal whose abstract form is the same node.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CgExpressionCovMcc extends CgExpressionCov {

	//--------------------------------------------------------------------------------------------
	// inner classes

	private static final class Combinations {
		//> fields
		private final List<AsgNode> falseList;
		private final List<AsgNode> trueList;

		//> construction
		private Combinations() {
			this.falseList = new ArrayList<AsgNode>();
			this.trueList = new ArrayList<AsgNode>();
		}

		private Combinations(List<AsgNode> falseList, List<AsgNode> trueList) {
			this.falseList = falseList;
			this.trueList = trueList;
		}

		//> operations
		private void add(boolean isTrue, AsgNode asgNode) {
			(isTrue ? this.trueList : this.falseList).add(asgNode);
		}

		/**
		 * Exchanges the two lists without copying them, so the result shares list objects with the
		 * original.
		 */
		private Combinations swap() {
			return new Combinations(this.trueList, this.falseList);
		}
	}

	private static final class Arguments {
		//> fields
		private final Combinations resultingCombinations;
		/**
		 * Holds one Combinations per AND child, in child order. childAsgNodes is the stack of
		 * entries picked so far, and resultingCombinations collects the finished conjunctions.
		 */
		private final List<Combinations> listOfCombinations; // argument
		private final List<AsgNode> childAsgNodes; // auxiliary data structure

		//> construction
		private Arguments() {
			this.resultingCombinations = new Combinations();
			this.listOfCombinations = new ArrayList<Combinations>();
			this.childAsgNodes = new ArrayList<AsgNode>();
		}
	}

	//--------------------------------------------------------------------------------------------
	// fields

	private final List<CgExpressionCovGoal> expressionCovGoals;

	//--------------------------------------------------------------------------------------------
	// construction

	protected CgExpressionCovMcc(Asg asg, AsgMaker asgMaker, AsgRewriter asgRewriter, AsgNode asgNode, boolean wantedValue) {
		super(asg, asgMaker, asgRewriter);
		Check.checkNotNull(asgNode);

		Combinations combinations = this.getExpressionCovGoalsRecursively(asgNode);
		// Only the entries whose value equals wantedValue become goals; the other list is
		// discarded.
		List<AsgNode> asgNodes = wantedValue ? combinations.trueList : combinations.falseList;
		this.expressionCovGoals = createExpressionCovGoals(asgNodes);
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoalsRecursively()

	private Combinations getExpressionCovGoalsRecursively(AsgNode asgNode) {

		AsgNodeKind asgNodeKind = asgNode.getKind();

		if (asgNodeKind == AsgNodeKind.NOT) {
			// negation swaps the false and true combinations
			return this.getExpressionCovGoalsRecursively(asgNode.getChildNode(0)).swap();

		} else if (asgNodeKind == AsgNodeKind.AND) {
			// enumerate all combinations of the child combinations
			Arguments arguments = new Arguments();
			for (AsgNode childAsgNode : asgNode) {
				arguments.listOfCombinations.add(this.getExpressionCovGoalsRecursively(childAsgNode));
			}
			// The isTrue flag starts true and stays true only while every pick comes from a true
			// list. Example: for A AND B the order is NOT A with NOT B, NOT A with B, A with NOT B
			// (all false), then A with B (true). That gives 3 false entries and 1 true entry. The
			// entry count is the product of each child's total.
			this.enumerateCombinations(arguments, 0, true);
			return arguments.resultingCombinations;

		} else if (asgNodeKind == AsgNodeKind.PARENTHESIS || asgNodeKind == AsgNodeKind.OR || asgNodeKind == AsgNodeKind.IMPLIES) {
			// this case should not occur
			throw CgUtil.newNotRewrittenException();

		} else if (asgNodeKind == AsgNodeKind.XOR) {
			// this case should not occur
			throw CgUtil.newXorShouldNotOccurException();

		} else {
			// leaf node
			return new Combinations(CollectionUtil.newArrayListAddFew(this.asgNot(asgNode)), CollectionUtil.newArrayListAddFew(asgNode));
		}
	}

	private void enumerateCombinations(Arguments arguments, int index, boolean isTrue) {
		if (index < arguments.listOfCombinations.size()) {
			Combinations combinations = arguments.listOfCombinations.get(index);
			// False-list entries are tried first and force isTrue to false; true-list entries pass
			// the flag on unchanged.
			this.enumerateCombinationsHelper(arguments, index, combinations.falseList, false);
			this.enumerateCombinationsHelper(arguments, index, combinations.trueList, isTrue);
		} else {
			// Once all children are picked, the conjunction of the stack is stored. An AND with no
			// children reaches this at once and yields one true entry.
			Verify.verifyState(index == arguments.listOfCombinations.size());
			arguments.resultingCombinations.add(isTrue, this.asgAnd(arguments.childAsgNodes));
		}
	}

	private void enumerateCombinationsHelper(Arguments arguments, int index, List<AsgNode> asgNodes, boolean isTrue) {
		for (AsgNode asgNode : asgNodes) {
			// Removing by the saved index restores the stack after each descent, so sibling picks
			// never leak into each other.
			int lastIndex = arguments.childAsgNodes.size();
			arguments.childAsgNodes.add(asgNode);
			this.enumerateCombinations(arguments, index + 1, isTrue);
			arguments.childAsgNodes.remove(lastIndex);
		}
	}

	private static List<CgExpressionCovGoal> createExpressionCovGoals(List<AsgNode> asgNodes) {
		List<CgExpressionCovGoal> expressionCovGoals = new ArrayList<CgExpressionCovGoal>();
		for (AsgNode asgNode : asgNodes) {
			expressionCovGoals.add(new CgExpressionCov.GoalImpl(asgNode, asgNode));
		}
		return expressionCovGoals;
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoals()

	@Override
	protected List<CgExpressionCovGoal> getExpressionCovGoals() {
		return Collections.unmodifiableList(this.expressionCovGoals);
	}

	//--------------------------------------------------------------------------------------------

}
