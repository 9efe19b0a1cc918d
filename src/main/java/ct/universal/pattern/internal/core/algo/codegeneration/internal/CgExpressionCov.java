/*
 * Base for expression coverage generators that build graph nodes through a shared maker and expose
 * their goals through getExpressionCovGoals. Each node-building helper calls the maker, catches
 * AsgMakeException and throws the exception from CgUtil.newAsgMakeException instead. These methods
 * declare no exception, so subclasses can nest helper calls freely. Absolute value, and minimum
 * and maximum when function calls are off, are composed from comparison, subtraction, negation and
 * if-then-else. The abstract epsilon node is made once at construction and reused.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collection;
import java.util.List;

abstract class CgExpressionCov {

  // When true, MIN and MAX are emitted as calls to the "min" and "max" functions; otherwise they
  // are expressed through subtraction and if-then-else, e.g., MIN(a,b) becomes b - MAX(b - a, 0).
  private static final boolean useMinMaxFunctions = true;

  /**
   * Holds a goal node together with its abstract goal node, both stored as given.
   */
  protected static final class GoalImpl implements CgExpressionCovGoal {

    private final AsgNode goalAsgNode;
    private final AsgNode abstractGoalAsgNode;

    protected GoalImpl(AsgNode goalAsgNode, AsgNode abstractGoalAsgNode) {
      this.goalAsgNode = goalAsgNode;
      this.abstractGoalAsgNode = abstractGoalAsgNode;
    }

    @Override
    public AsgNode getGoalAsgNode() {
      return goalAsgNode;
    }

    @Override
    public AsgNode getAbstractGoalAsgNode() {
      return abstractGoalAsgNode;
    }
  }

  private final Asg asg;
  private final AsgMaker asgMaker;
  private final AsgRewriter asgRewriter;
  /**
   * Made once in the constructor, so every call of asgAbstractEpsilon returns this same node.
   */
  private final AsgNode abstractEpsilonAsgNode;

  protected CgExpressionCov(Asg asg, AsgMaker asgMaker, AsgRewriter asgRewriter) {
    Check.checkNotNull(asg);
    Check.checkNotNull(asgMaker);

    this.asg = asg;
    this.asgMaker = asgMaker;
    this.asgRewriter = asgRewriter;

    // Runs after the maker is assigned because the helper uses it; a maker failure here makes
    // construction fail.
    abstractEpsilonAsgNode = asgAbstractEpsilonHelper();
  }

  private AsgNode asgAbstractEpsilonHelper() {
    try {
      return asgMaker.makeAbstractEpsilon();
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  protected AsgNode asgAbstractEpsilon() {
    return abstractEpsilonAsgNode;
  }

  protected AsgNode asgNumberString(String numberAsString) {
    Check.checkNotNull(numberAsString);

    try {
      return asgMaker.makeNumberString(numberAsString);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  protected AsgNode asgDottedParenthesis(AsgNode childAsgNode) {
    return asgUnaryOperation(AsgNodeKind.DOTTED_PARENTHESIS, childAsgNode);
  }

  protected AsgNode asgNot(AsgNode childAsgNode) {
    return asgUnaryOperation(AsgNodeKind.NOT, childAsgNode);
  }

  /**
   * An empty conjunction yields the true node, and a single child is returned unwrapped, so AND
   * nodes built here have at least two children.
   */
  protected AsgNode asgAnd(AsgNode... childAsgNodes) {
    try {

      if (childAsgNodes.length == 0) {
        return asgMaker.makeTrue();
      }

      if (childAsgNodes.length == 1) {
        return childAsgNodes[0];
      }

      return asgMaker.makeOperation(AsgNodeKind.AND, childAsgNodes);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  /**
   * Same rules as the array form: an empty list gives true, and one element is returned itself.
   */
  protected AsgNode asgAnd(List<AsgNode> childAsgNodes) {
    Check.checkNotNull(childAsgNodes);

    try {

      if (childAsgNodes.size() == 0) {
        return asgMaker.makeTrue();
      }

      if (childAsgNodes.size() == 1) {
        return childAsgNodes.get(0);
      }

      return asgMaker.makeOperation(AsgNodeKind.AND, childAsgNodes);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  protected AsgNode asgLess(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.LESS, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgLessEqual(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.LESS_EQUAL, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgGreater(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.GREATER, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgGreaterEqual(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.GREATER_EQUAL, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgMinus(AsgNode childAsgNode) {
    return asgUnaryOperation(AsgNodeKind.MINUS, childAsgNode);
  }

  protected AsgNode asgAdd(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.ADD, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgSub(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.SUB, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgMul(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.MUL, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgDiv(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    return asgBinaryOperation(AsgNodeKind.DIV, childAsgNode0, childAsgNode1);
  }

  protected AsgNode asgAbs(AsgNode childAsgNode) {
    // The child node appears in both the condition and the negated branch; for -4 the condition -4
    // < 0 holds and the result is -(-4) = 4.
    return asgIte(
        asgLess(childAsgNode, asgNumberString("0")), asgMinus(childAsgNode), childAsgNode);
  }

  protected AsgNode asgMin(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    if (useMinMaxFunctions) {
      return asgFunctionCall("min", childAsgNode0, childAsgNode1);
    } else {
      // With a = 3 and b = 5 this gives 5 - max(2, 0) = 3; with a = 7 and b = 5 it gives 5 -
      // max(-2, 0) = 5.
      return asgSub(childAsgNode1, asgMax(asgSub(childAsgNode1, childAsgNode0), asgNumberString("0")));
    }
  }

  protected AsgNode asgMax(AsgNode childAsgNode0, AsgNode childAsgNode1) {
    if (useMinMaxFunctions) {
      return asgFunctionCall("max", childAsgNode0, childAsgNode1);
    } else {
      // Picks the first child only when the second is strictly smaller, so equal values yield the
      // second child.
      return asgIte(asgLess(childAsgNode1, childAsgNode0), childAsgNode0, childAsgNode1);
    }
  }

  /**
   * Children are condition, then-value and else-value in that order, matching how asgAbs and
   * asgMax pass them.
   */
  protected AsgNode asgIte(AsgNode childAsgNode0, AsgNode childAsgNode1, AsgNode childAsgNode2) {
    try {
      return asgMaker.makeOperation(AsgNodeKind.ITE, childAsgNode0, childAsgNode1, childAsgNode2);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  private AsgNode asgUnaryOperation(AsgNodeKind asgNodeKind, AsgNode childAsgNode) {
    try {
      return asgMaker.makeOperation(asgNodeKind, childAsgNode);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  private AsgNode asgBinaryOperation(
      AsgNodeKind asgNodeKind, AsgNode childAsgNode0, AsgNode childAsgNode1) {
    try {
      return asgMaker.makeOperation(asgNodeKind, childAsgNode0, childAsgNode1);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  private AsgNode asgFunctionCall(String name, AsgNode... childAsgNodes) {
    try {
      return asgMaker.makeFunctionCall(name, childAsgNodes);
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  protected List<AsgNode> asgSort(Collection<AsgNode> asgNodes) {
    Check.checkNotNull(asgNodes);
    // Delegates to the graph, which returns the nodes as an ordered list.
    return asg.copyAndSortNodes(asgNodes);
  }

  protected AsgNode asgRewrite(AsgNode asgNode) {
    return asgRewriter.rewriteNode(asgNode);
  }

  /**
   * Each subclass supplies its coverage goals; GoalImpl can represent a goal as a concrete and
   * abstract node pair.
   */
  protected abstract List<CgExpressionCovGoal> getExpressionCovGoals();
}
