/*
 * Derives boundary test goals for the comparisons inside one boolean condition, and does all of
 * this in the constructor. getExpressionCovGoalsRecursively walks through NOT and AND nodes and
 * hands each comparison to deriveGoal. deriveGoal builds a goal that demands the whole condition
 * and a left operand just below or just above the right operand, no further than an epsilon. The
 * epsilon combines the absolute and relative epsilon strings with the least significant bit of the
 * compared variables, read from prvVariableInfo. Each goal also gets an abstract form with a
 * placeholder epsilon, and the goals are read back through getExpressionCovGoals.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class CgExpressionCovBc extends CgExpressionCov {

	//--------------------------------------------------------------------------------------------
	// fields

	private final AsgNode topLevelAsgNode;

	private final AsgNode absoluteEpsilonAsgNode;

	private final AsgNode relativeEpsilonAsgNode;

	/**
	 * Sentinel instance: lsbEpsilon returns exactly this object when no finite step size applies,
	 * and optionalMaxIfNotFloat tests for it by identity.
	 */
	private final AsgNode zeroAsgNode;

	private final AsgNode hundredAsgNode;

	private final PrvVariableInfo prvVariableInfo;

	private final List<CgExpressionCovGoal> expressionCovGoals;

	//--------------------------------------------------------------------------------------------
	// construction

	protected CgExpressionCovBc(Asg asg, AsgMaker asgMaker, AsgRewriter asgRewriter, AsgNode asgNode, String absoluteEpsilon, String relativeEpsilon, PrvVariableInfo prvVariableInfo) {
		super(asg, asgMaker, asgRewriter);
		Check.checkNotNull(asgNode);
		Check.checkNotNull(absoluteEpsilon);
		Check.checkNotNull(relativeEpsilon);
		// ANDed into every concrete goal, so a goal can only be met where the whole condition
		// holds.
		this.topLevelAsgNode = asgNode;
		this.absoluteEpsilonAsgNode = this.asgNumberString(absoluteEpsilon);
		this.relativeEpsilonAsgNode = this.asgNumberString(relativeEpsilon);
		this.zeroAsgNode = this.asgNumberString("0");
		this.hundredAsgNode = this.asgNumberString("100.0");

		this.prvVariableInfo = prvVariableInfo;

		// goal generation
		this.expressionCovGoals = new ArrayList<CgExpressionCovGoal>();
		this.getExpressionCovGoalsRecursively(asgNode, true);
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoalsRecursively()

	private void getExpressionCovGoalsRecursively(AsgNode asgNode, boolean topLevel) {

		AsgNodeKind asgNodeKind = asgNode.getKind();

		if (asgNodeKind == AsgNodeKind.NOT) {
			// comparisons below a negation are no longer at top level
			this.getExpressionCovGoalsRecursively(asgNode.getChildNode(0), false);

		} else if (asgNodeKind == AsgNodeKind.AND) {
			// and-conjunction can be ignored
			for (AsgNode childAsgNode : asgNode) {
				this.getExpressionCovGoalsRecursively(childAsgNode, topLevel);
			}

		} else if (asgNodeKind == AsgNodeKind.PARENTHESIS || asgNodeKind == AsgNodeKind.OR || asgNodeKind == AsgNodeKind.IMPLIES || asgNodeKind == AsgNodeKind.NOT_EQUAL) {
			// this case should not occur
			throw CgUtil.newNotRewrittenException();

		} else if (asgNodeKind == AsgNodeKind.XOR) {
			// this case should not occur
			throw CgUtil.newXorShouldNotOccurException();

		} else if (asgNodeKind.isComparison()) {
			// At top level a less comparison yields only the goal just below its bound, and a
			// greater comparison only the goal just above. Below a NOT both goals are derived, and
			// a top-level comparison of any other kind yields none.
			if (topLevel == false || this.isLessOrLessEqual(asgNodeKind)) {
				this.expressionCovGoals.add(this.deriveGoalBelow(asgNode));
			}
			if (topLevel == false || this.isGreaterOrGreaterEqual(asgNodeKind)) {
				this.expressionCovGoals.add(this.deriveGoalAbove(asgNode));
			}

		} else {
			// ignored leaf node (variables etc.)
		}
	}

	private boolean isLessOrLessEqual(AsgNodeKind asgNodeKind) {
		return (asgNodeKind == AsgNodeKind.LESS || asgNodeKind == AsgNodeKind.LESS_EQUAL);
	}

	private boolean isGreaterOrGreaterEqual(AsgNodeKind asgNodeKind) {
		return (asgNodeKind == AsgNodeKind.GREATER || asgNodeKind == AsgNodeKind.GREATER_EQUAL);
	}

	//--------------------------------------------------------------------------------------------
	// deriveGoal()

	private CgExpressionCovGoal deriveGoalBelow(AsgNode asgNode) {
		boolean isBelow = true;
		return this.deriveGoal(isBelow, asgNode);
	}

	private CgExpressionCovGoal deriveGoalAbove(AsgNode asgNode) {
		boolean isBelow = false;
		return this.deriveGoal(isBelow, asgNode);
	}

	private CgExpressionCovGoal deriveGoal(boolean isBelow, AsgNode asgNode) {

		Verify.verifyState(asgNode.getNumberOfChildNodes() == 2);
		AsgNode leftAsgNode = asgNode.getChildNode(0);
		AsgNode rightAsgNode = asgNode.getChildNode(1);

		// epsilon
		AsgNode minAsgNode = this.asgMin(this.asgAbs(leftAsgNode), this.asgAbs(rightAsgNode));
		// The relative epsilon is a percentage of the smaller operand magnitude. Example: relative
		// 1 with operands 200 and 50 gives 0.01 * 50 = 0.5. With absolute 0.1 and integer
		// variables the floor is max(0.1, 1.0) = 1.0, so epsilon is max(1.0, 0.5) = 1.0.
		AsgNode divAsgNode = this.asgDiv(this.relativeEpsilonAsgNode, this.hundredAsgNode);
		AsgNode optionalMaxAsgNode = this.optionalMaxIfNotFloat(asgNode);
		AsgNode epsilonAsgNode = this.asgMax(optionalMaxAsgNode, this.asgMul(divAsgNode, minAsgNode));

		// goal expressions
		AsgNode goalAsgNode = this.asgAnd(
				this.topLevelAsgNode,
				this.asgRewrite(this.comparison1(isBelow, leftAsgNode, rightAsgNode, epsilonAsgNode)),
				this.asgRewrite(this.comparison2(isBelow, leftAsgNode, rightAsgNode)));

		// The concrete goal above pairs the whole condition with rewritten band comparisons; for a
		// below goal with epsilon 1.0 these are left >= right - 1.0 and left < right. This
		// abstract form keeps the comparisons unrewritten and uses a placeholder epsilon, so it
		// does not depend on the computed epsilon.
		AsgNode abstractGoalAsgNode = this.asgAnd(
				this.abstractCondition(asgNode),
				this.comparison1(isBelow, leftAsgNode, rightAsgNode, this.asgAbstractEpsilon()),
				this.comparison2(isBelow, leftAsgNode, rightAsgNode));

		return new CgExpressionCov.GoalImpl(goalAsgNode, abstractGoalAsgNode);
	}

	//--------------------------------------------------------------------------------------------
	// comparison()

	private AsgNode comparison1(boolean isBelow, AsgNode leftAsgNode, AsgNode rightAsgNode, AsgNode epsilonAsgNode) {
		return isBelow
				? this.asgGreaterEqual(leftAsgNode, this.asgSub(rightAsgNode, epsilonAsgNode))
				: this.asgLessEqual(leftAsgNode, this.asgAdd(rightAsgNode, epsilonAsgNode));
	}

	private AsgNode comparison2(boolean isBelow, AsgNode leftAsgNode, AsgNode rightAsgNode) {
		return isBelow
				? this.asgLess(leftAsgNode, rightAsgNode)
				: this.asgGreater(leftAsgNode, rightAsgNode);
	}

	//--------------------------------------------------------------------------------------------
	// abstractCondition()

	private AsgNode abstractCondition(AsgNode asgNode) {
		// These are identity checks. When the comparison is the whole condition, or the first
		// child of a top-level NOT, the condition itself is reused; deeper comparisons are wrapped
		// by asgDottedParenthesis.
		if (this.topLevelAsgNode == asgNode) {
			return this.topLevelAsgNode;
		} else if (this.topLevelAsgNode.getKind() == AsgNodeKind.NOT && this.topLevelAsgNode.getChildNode(0) == asgNode) {
			return this.topLevelAsgNode;
		} else {
			return this.asgDottedParenthesis(asgNode);
		}
	}

	//--------------------------------------------------------------------------------------------
	// epsilon()

	private AsgNode optionalMaxIfNotFloat(AsgNode asgNode) {
		AsgNode lsbEpsilonAsgNode = this.lsbEpsilon(asgNode);
		if (lsbEpsilonAsgNode != this.zeroAsgNode) {
			return this.asgMax(this.absoluteEpsilonAsgNode, lsbEpsilonAsgNode);
		} else {
			return this.absoluteEpsilonAsgNode;
		}
	}

	private AsgNode lsbEpsilon(AsgNode asgNode) {
		double lsb = this.determineLsbRecursively(asgNode);
		if (0 < lsb && lsb < Double.POSITIVE_INFINITY) {
			// %.16e with a null locale writes a dot as decimal separator, so 0.25 becomes
			// 2.5000000000000000e-01. Infinity (a float variable) and negative infinity (no
			// variable) fall back to the zero sentinel.
			return this.asgNumberString(String.format((Locale) null, "%.16e", lsb));
		} else {
			return this.zeroAsgNode;
		}
	}

	private double determineLsbRecursively(AsgNode asgNode) {
		// Float counts as infinite, integer as 1.0, and fixed point as its configured lsb, which
		// must be positive and finite.
		if (asgNode.getKind() == AsgNodeKind.VARIABLE) {
			String variableName = asgNode.getLabel().getString();
			PrvVariableInfo.Details variableDetails = this.prvVariableInfo.getVariableDetails(variableName);
			if (variableDetails.isFloat()) {
				return Double.POSITIVE_INFINITY;
			} else if (variableDetails.isInteger()) {
				return 1.0;
			} else {
				Verify.verifyState(variableDetails.isFixedPoint());
				double lsb = variableDetails.getFixedPointLsb();
				Verify.verifyState(0 < lsb && lsb < Double.POSITIVE_INFINITY);
				return lsb;
			}
		} else {
			// Non-variable nodes take the largest step among their children. One float variable
			// therefore makes the result infinite, and a childless non-variable node gives
			// negative infinity. Integer plus fixed point 0.25 gives 1.0.
			double maxLsb = Double.NEGATIVE_INFINITY;
			for (AsgNode childAsgNode : asgNode) {
				double lsb = this.determineLsbRecursively(childAsgNode);
				if (maxLsb < lsb) {
					maxLsb = lsb;
				}
			}
			return maxLsb;
		}
	}

	//--------------------------------------------------------------------------------------------
	// getExpressionCovGoals()

	@Override
	protected List<CgExpressionCovGoal> getExpressionCovGoals() {
		return Collections.unmodifiableList(this.expressionCovGoals);
	}

	//--------------------------------------------------------------------------------------------

}
