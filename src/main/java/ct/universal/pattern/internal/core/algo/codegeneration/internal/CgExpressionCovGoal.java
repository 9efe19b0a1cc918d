package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.AsgNode;

/*
 * A goal holds information for a single test goal for a boolean expression.
 * Goal information comprises (a) an expression which must be satisfied and (b) an abstract expression representation.
 * The abstract expression representation can be used to check if two test goals are equivalent.
 */
interface CgExpressionCovGoal {

	//--------------------------------------------------------------------------------------------

	AsgNode getGoalAsgNode();

	/**
	 * Boundary goals use a symbolic epsilon here; the Lcc and Mcc goals return the same node as
	 * getGoalAsgNode.
	 */
	AsgNode getAbstractGoalAsgNode();

	//--------------------------------------------------------------------------------------------

}
