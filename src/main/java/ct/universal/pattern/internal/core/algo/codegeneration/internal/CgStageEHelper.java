/*
 * Turns one boolean expression tree into pseudocode during construction. Each leaf that is not
 * TRUE, FALSE, NOT or AND is compiled into its own evaluation function and given a static boolean
 * variable, and the top-level expression is then built from those variables. For each coverage
 * metric in the name map, it builds eval, commit, restart and reset functions for that metric's
 * goals. Statements that call these functions collect in four lists, and one more list holds the
 * subexpression evaluations. The owning stage reads these lists, the resulting expression and the
 * advanced subexpression counter through the getters once the constructor returns.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeKind;
import ct.universal.pattern.internal.core.algo.asg.AsgNodeType;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifier;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.TinyLogger;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper class for {@link CgStageE}.
 */
class CgStageEHelper extends CgStage {
  /**
   * Toggles logging about subexpressions.
   */
  private static final boolean logSubexpressions = false;

  /**
   * Toggles logging about expression coverage.
   */
  private static final boolean logExpressionCov = false;

  private static final String logPrefix = "CODE_GENERATION: ";

  private static final String logFullPrefix = TinyLogger.combinePrefix(logPrefix, CgStageEHelper.class);

  private static final TinyLogger log = new TinyLogger(TinyLogger.Severity.DEBUG, logFullPrefix);

  /**
   * If set to true, requirement goals like {@code a == a} are allowed, although they
   * result in goals for expression coverage which are constant {@code true} or
   * {@code false}.
   */
  private static final boolean reqCovAllowGoalsBeingConstantTrueOrFalse = true;

  /**
   * Prefix put in front of subexpression variable and function names, so names made with different
   * prefixes stay apart.
   */
  private final String namePrefix;

  private final Asg asg;

  private final AsgMaker asgMaker;

  private final AsgRewriter asgRewriter;

  private final AsgStringifier asgStringifier;

  /**
   * The number constant 0, built once in the constructor and used as the right operand when a
   * non-boolean node is turned into a comparison with zero.
   */
  private final AsgNode asgNodeZero;

  /**
   * Prefix for coverage variable and function names; the constructor requires it to look like a
   * partial identifier because it is embedded in generated names.
   */
  private final String covPrefix;

  /**
   * Each entry produces one group of eval, commit, restart and reset functions; the value is the
   * metric's part of those names.
   */
  private final Map<CovMetric, String> covNameMap;

  /**
   * Both epsilons may be null and are only handed to the boundary coverage goal builder.
   */
  private final String boundaryCoverageAbsoluteEpsilon;

  private final String boundaryCoverageRelativeEpsilon;

  private final AmpSignalsBoolUpdater ampSignalsBoolUpdater;

  /**
   * May be null; in that case no coverage goal is attached through the signal updater.
   */
  private final GpTpPair<GpExpressionBoolType> gpTpPair;

  /**
   * Maps a node, together with the overflow-check flag, to its variable. It is filled during
   * mapping and read by pcExpr, so the same node compiled with and without overflow checks gets
   * different variables.
   */
  private final CgStageESubexpressionMap subexpressionMap;

  private final PrvExpressionCodeGenerator prvExpressionCodeGenerator;

  private final PrvVariableInfo prvVariableInfo;

  private final PcTargetSyntax pcTargetSyntax;

  private final CgOverflowCheckData overflowCheckData;

  private final boolean includeOverflowChecks;

  /**
   * Receives one comment and one assignment for each subexpression newly mapped by this helper.
   */
  private final List<PcStatement> evalAllSubexprFunctionStatements;

  /**
   * This list and the three below receive one call per coverage metric; the reset list receives
   * two.
   */
  private final List<PcStatement> evalFunctionStatements;

  private final List<PcStatement> commitFunctionStatements;

  private final List<PcStatement> restartFunctionStatements;

  private final List<PcStatement> resetFunctionStatements;

  /**
   * Starts at the value passed in and grows once per newly mapped subexpression, so names stay
   * distinct when numbering continues from a previous value.
   */
  private int subexpressionCounter;

  /**
   * Boolean expression over subexpression variables and constants, set by generateCode.
   */
  private PcExpression expression;

  protected CgStageEHelper(
      CgData data,
      PcFactory pcFactory,
      String namePrefix,
      Asg asg,
      AsgMaker asgMaker,
      AsgRewriter asgRewriter,
      AsgStringifier asgStringifier,
      AsgNode asgNode,
      String covPrefix,
      Map<CovMetric, String> covNameMap,
      String boundaryCoverageAbsoluteEpsilon,
      String boundaryCoverageRelativeEpsilon,
      AmpSignalsBoolUpdater ampSignalsBoolUpdater,
      GpTpPair<GpExpressionBoolType> gpTpPair,
      CgStageESubexpressionMap subexpressionMap,
      PrvExpressionCodeGenerator prvExpressionCodeGenerator,
      PrvVariableInfo prvVariableInfo,
      PcTargetSyntax pcTargetSyntax,
      CgOverflowCheckData overflowCheckData,
      int subexpressionCounter) {
    super(data, pcFactory);
    Check.checkNotNull(namePrefix);
    Check.checkNotNull(asg);
    Check.checkNotNull(asgMaker);
    Check.checkNotNull(asgRewriter);
    Check.checkNotNull(asgStringifier);
    Check.checkNotNull(asgNode);
    Check.checkArgument(Identifiers.partialIdentifierLooksOk(covPrefix));
    Check.checkNotNull(covNameMap);
    Check.mightBeNull(boundaryCoverageAbsoluteEpsilon);
    Check.mightBeNull(boundaryCoverageRelativeEpsilon);
    Check.checkNotNull(ampSignalsBoolUpdater);
    Check.mightBeNull(gpTpPair);
    Check.checkNotNull(subexpressionMap);
    Check.checkNotNull(prvExpressionCodeGenerator);
    Check.checkNotNull(prvVariableInfo);
    Check.checkNotNull(pcTargetSyntax);
    Check.checkNotNull(overflowCheckData);
    this.namePrefix = namePrefix;
    this.asg = asg;
    this.asgMaker = asgMaker;
    this.asgRewriter = asgRewriter;
    this.asgStringifier = asgStringifier;
    // Built before generateCode runs, because the comparison with zero needs it.
    this.asgNodeZero = asgNodeZero(asgMaker);
    this.covPrefix = covPrefix;
    this.covNameMap = covNameMap;
    this.boundaryCoverageAbsoluteEpsilon = boundaryCoverageAbsoluteEpsilon;
    this.boundaryCoverageRelativeEpsilon = boundaryCoverageRelativeEpsilon;
    this.ampSignalsBoolUpdater = ampSignalsBoolUpdater;
    this.gpTpPair = gpTpPair;
    this.subexpressionMap = subexpressionMap;
    this.prvExpressionCodeGenerator = prvExpressionCodeGenerator;
    this.prvVariableInfo = prvVariableInfo;
    this.pcTargetSyntax = pcTargetSyntax;
    this.overflowCheckData = overflowCheckData;
    this.includeOverflowChecks = overflowCheckData.includeOverflowChecks();
    this.evalAllSubexprFunctionStatements = new ArrayList<>();
    this.evalFunctionStatements = new ArrayList<>();
    this.commitFunctionStatements = new ArrayList<>();
    this.restartFunctionStatements = new ArrayList<>();
    this.resetFunctionStatements = new ArrayList<>();
    this.subexpressionCounter = subexpressionCounter;
    // Runs last, after every field and statement list is set, because code generation reads the
    // former and appends to the latter.
    generateCode(asgNode);
  }

  /**
   * Any AsgMakeException from building the constant is rethrown through CgUtil instead of being
   * declared.
   */
  private static AsgNode asgNodeZero(AsgMaker asgMaker) {
    // Always the number constant {@code 0}
    try {
      return asgMaker.makeNumberString("0");
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  /**
   * Order matters. Subexpressions must be mapped before pcExpr, which fails verification on any
   * unmapped leaf. Coverage functions come last, and for boundary coverage they map further
   * subexpressions of their own.
   */
  private void generateCode(AsgNode asgNode) {
    mapSubexpressionsRecursivelyAndCreateFunctions(asgNode);
    expression = pcExpr(asgNode);
    createExpressionCovFunctions(asgNode);
  }

  /**
   * TRUE and FALSE stay constants, NOT and AND are descended into, and every other node is a leaf.
   * For example, with counter 3, the tree a > 0 AND NOT f maps a > 0 to subexpression 3, maps f to
   * 4 and leaves the counter at 5.
   */
  private void mapSubexpressionsRecursivelyAndCreateFunctions(AsgNode asgNode) {
    AsgNodeKind asgNodeKind = asgNode.getKind();
    if (asgNodeKind == AsgNodeKind.FALSE || asgNodeKind == AsgNodeKind.TRUE) {
      // can stay constant
      return;
    }
    if (asgNodeKind == AsgNodeKind.NOT || asgNodeKind == AsgNodeKind.AND) {
      for (AsgNode childAsgNode : asgNode) {
        mapSubexpressionsRecursivelyAndCreateFunctions(childAsgNode);
      }
      return;
    }
    if (asgNodeKind == AsgNodeKind.PARENTHESIS
        || asgNodeKind == AsgNodeKind.OR
        || asgNodeKind == AsgNodeKind.IMPLIES) {
      // Should never be in this tree, rewriting should have prevented that
      throw CgUtil.newNotRewrittenException();
    }
    if (asgNodeKind == AsgNodeKind.XOR) {
      // Should never be in this tree, rewriting should have prevented that
      throw CgUtil.newXorShouldNotOccurException();
    }
    // A repeated leaf keeps its first variable and does not advance the counter.
    if (subexpressionMap.containsKey(asgNode, includeOverflowChecks)) {
      // Skip creation of functions if subexpression was already mapped. This can
      // happen if an expression is contained multiple times
      return;
    }
    String subexpressionName = pcSubexprName(subexpressionCounter);
    String variableName = pcSubexprVarName(namePrefix, subexpressionName);
    String subexprFunctionName = pcSubexprFuncName(namePrefix, subexpressionName);
    // The compiled subexpression is the compared form, so a non-boolean leaf is evaluated as being
    // unequal to zero.
    AsgNode asgNodeCasted = addComparisonToAsgNodeIfNeeded(asgNode);
    String subexpressionString = stringifyAsgNode(asgNodeCasted);
    // Compile the subexpression to a function and rewrite the function code
    CgCompile compile =
        new CgCompile(
            prvExpressionCodeGenerator,
            subexpressionString,
            subexprFunctionName,
            pcTargetSyntax,
            overflowCheckData);
    // The compiled function code is passed through the evaluation function rewriter before it is
    // split into raw lines and added.
    String rewrittenSubexprFunctionCode =
        new CgEvaluationFunctionRewriter(
                subexpressionString, subexprFunctionName, compile.getCode(), pcTargetSyntax)
            .getRewrittenFunctionCode();
    // Create variable for subexpression and insert necessary declarations
    PcVariable variable = pcNonlocalVar(variableName);
    // Static boolean declared with initial value false; it only gets its real value when the
    // eval-all-subexpressions statements run.
    stageAddGlobalVarDecl(pcStaticVarDeclAssign(PcDataType.BOOL, variable, pcBoolFalse));
    stageAddExprRawFunc(pcRawLines(CgUtil.splitRawFuncCode(rewrittenSubexprFunctionCode)));
    // Add statements to evaluate the subexpression to the eval-all-subexpressions
    // function
    evalAllSubexprFunctionStatements.add(pcComment(Comments.multiLine(subexpressionString)));
    // The function result is turned into a boolean by comparing it with 0, so any non-zero result
    // counts as true.
    evalAllSubexprFunctionStatements.add(
        pcVarAssign(variable, pcNotEqual(pcFuncCall(subexprFunctionName, pcArgsNull), pcConstant("0"))));
    // Map the variable that contains the value of this expression to the
    // subexpression
    subexpressionMap.put(asgNode, includeOverflowChecks, variable);
    subexpressionCounter++;
  }

  /**
   * Turns the ASG node into a comparison with zero, if it is not of boolean type or
   * is an implicit cast.
   */
  private AsgNode addComparisonToAsgNodeIfNeeded(AsgNode asgNode) {
    // A boolean node that is not an implicit cast is returned unchanged. A cast node has its first
    // child compared with 0 instead. Any other node n becomes n != 0, and the comparison is passed
    // through the rewriter.
    boolean isTypeBool = asgNode.getType() == AsgNodeType.C_BOOL;
    boolean isKindImplicitCast = asgNode.getKind() == AsgNodeKind.IMPLICIT_CAST;
    if (isTypeBool && !isKindImplicitCast) {
      return asgNode;
    }
    try {
      AsgNode comparedAsgNode = isKindImplicitCast ? asgNode.getChildNode(0) : asgNode;
      return rewriteAsgNode(asgMaker.makeOperation(AsgNodeKind.NOT_EQUAL, comparedAsgNode, asgNodeZero));
    } catch (AsgMakeException asgMakeException) {
      throw CgUtil.newAsgMakeException(asgMakeException);
    }
  }

  /**
   * For each metric, builds goals from the tree and declares two variables per distinct goal. The
   * static variable is set once the goal holds during evaluation, the extern variable collects it
   * on commit, restart clears the static one and reset clears the extern one.
   */
  private void createExpressionCovFunctions(AsgNode asgNode) {
    PcDataType dataType = PcDataType.BOOL;
    for (Map.Entry<CovMetric, String> entry : covNameMap.entrySet()) {
      CovMetric covMetric = entry.getKey();
      String covName = entry.getValue();
      List<CgExpressionCovGoal> expressionCovGoals = getExpressionCoverageGoals(asgNode, covMetric);
      // Statements for the different coverage functions
      List<PcStatement> resetFuncStatements = new ArrayList<>();
      List<PcStatement> evalFuncStatements = new ArrayList<>();
      List<PcStatement> commitFuncStatements = new ArrayList<>();
      List<PcStatement> restartFuncStatements = new ArrayList<>();
      // Some expression coverage goals can be identical, so we keep track of the
      // ones that were already visited, in order to avoid adding identical goals to
      // the statements lists
      Set<AsgNode> alreadyKnown = new HashSet<>();
      // Goal numbering starts with one
      int counter = 1;
      for (CgExpressionCovGoal expressionCovGoal : expressionCovGoals) {
        // Get the ASG nodes describing the goal and abstract goal
        AsgNode goalAsgNode = expressionCovGoal.getGoalAsgNode();
        AsgNode abstractGoalAsgNode = expressionCovGoal.getAbstractGoalAsgNode();
        AsgNode rewrittenGoalAsgNode = rewriteAsgNode(goalAsgNode);
        // Create the variables for the goal
        String externVariableName = pcExternCovVarName(covPrefix, covName, counter);
        String globalVariableName = pcGlobalCovVarName(covPrefix, covName, counter);
        PcVariable externVariable = pcExternVar(externVariableName);
        PcVariable globalVariable = pcNonlocalVar(globalVariableName);
        // Get string descriptions of the goal, the abstract goal and the rewritten
        // goal and prepare the comment for the eval function
        String expressionString = stringifyAsgNode(goalAsgNode);
        // When the abstract node is the goal node itself, the goal's string is reused instead of
        // stringifying again.
        String abstractExpressionString =
            abstractGoalAsgNode != goalAsgNode
                ? stringifyAsgNode(abstractGoalAsgNode)
                : expressionString;
        String rewrittenExpressionString =
            rewrittenGoalAsgNode != goalAsgNode
                ? stringifyAsgNode(rewrittenGoalAsgNode)
                : expressionString;
        List<String> commentLines = new ArrayList<>();
        commentLines.add("original:");
        commentLines.add("");
        commentLines.add(expressionString);
        commentLines.add("");
        commentLines.add("rewritten:");
        commentLines.add("");
        commentLines.add(rewrittenExpressionString);
        // A reference comparison. The abstract section is added whenever a separate string was
        // computed, which happens when the abstract node is a different object from the goal node.
        if (expressionString != abstractExpressionString) {
          commentLines.add("");
          commentLines.add("abstract:");
          commentLines.add(abstractExpressionString);
        }
        evalFuncStatements.add(pcComment(commentLines));
        // A duplicate goal still gets its comment in the eval function but no variables, no
        // statements and no number.
        if (alreadyKnown.contains(rewrittenGoalAsgNode)) {
          // Identical goals are only computed once
          evalFuncStatements.add(pcComment("is equivalent to a previous subexpression"));
          continue;
        }
        // Create statements and variable declarations for different functions
        boolean storeGoal = false;
        AsgNodeKind rewrittenGoalAsgNodeKind = rewrittenGoalAsgNode.getKind();
        // A constant false goal gets only the extern variable defined as false, with no static
        // variable and no statements.
        if (rewrittenGoalAsgNodeKind == AsgNodeKind.FALSE) {
          // The goal is constantly false
          stageAddExternVarDecl(pcExternVarDecl(dataType, externVariable));
          stageAddGlobalVarDecl(pcVarDeclAssign(dataType, externVariable, pcBoolFalse));
          // With this flag on, the constant goal is still attached as a coverage tuple below.
          if (reqCovAllowGoalsBeingConstantTrueOrFalse) {
            storeGoal = true;
          }
          evalFuncStatements.add(pcComment(externVariableName + " is always false"));
        } else {
          // The goal is a regular boolean expression; goals being constantly true are
          // handled the same way
          stageAddExternVarDecl(pcExternVarDecl(dataType, externVariable));
          stageAddGlobalVarDecl(pcVarDeclAssign(dataType, externVariable, pcBoolFalse));
          stageAddGlobalVarDecl(pcStaticVarDeclAssign(dataType, globalVariable, pcBoolFalse));
          storeGoal = true;
          PcExpression expression = pcExpr(rewrittenGoalAsgNode);
          // OR-ing into the static variable keeps it true once the goal held during any evaluation
          // since the last restart.
          evalFuncStatements.add(pcVarAssign(globalVariable, pcOr(globalVariable, expression)));
          // Commit carries the static variable into the extern one, and because of the OR an
          // extern variable that is true stays true until reset.
          commitFuncStatements.add(pcVarAssign(externVariable, pcOr(externVariable, globalVariable)));
          restartFuncStatements.add(pcVarAssign(globalVariable, pcBoolFalse));
          resetFuncStatements.add(pcVarAssign(externVariable, pcBoolFalse));
        }
        // Attaches the goal's extern variable, its rewritten and abstract text and the metric to
        // the test pattern pair.
        if (gpTpPair != null && storeGoal) {
          ampSignalsBoolUpdater.attachEcTuple(
              gpTpPair, dataType.getCdtBasicType(), externVariableName, covMetric, rewrittenExpressionString, abstractExpressionString);
        }
        alreadyKnown.add(rewrittenGoalAsgNode);
        counter++;
      }
      // All four functions are created even when the goal list is empty or every goal was a
      // duplicate, in which case their blocks are empty.
      String evalFunctionName = pcCovEvalFuncName(covPrefix, covName);
      String commitFunctionName = pcCovCommitFuncName(covPrefix, covName);
      String restartFunctionName = pcCovRestartFuncName(covPrefix, covName);
      String resetFunctionName = pcCovResetFuncName(covPrefix, covName);
      PcFunction evalFunction = stageAddExprFunc(evalFunctionName, pcBlock(evalFuncStatements));
      PcFunction commitFunction = stageAddExprFunc(commitFunctionName, pcBlock(commitFuncStatements));
      PcFunction restartFunction = stageAddExprFunc(restartFunctionName, pcBlock(restartFuncStatements));
      PcFunction resetFunction = stageAddExprFunc(resetFunctionName, pcBlock(resetFuncStatements));
      evalFunctionStatements.add(pcProcCall(evalFunction, pcArgsNull));
      commitFunctionStatements.add(pcProcCall(commitFunction, pcArgsNull));
      restartFunctionStatements.add(pcProcCall(restartFunction, pcArgsNull));
      resetFunctionStatements.add(pcProcCall(resetFunction, pcArgsNull));
      // Reset calls the reset function and then the restart function, so it clears both the extern
      // and the static variables.
      resetFunctionStatements.add(pcProcCall(restartFunction, pcArgsNull));
    }
  }

  /**
   * Wraps the block in a static void function and registers it as an expression function.
   */
  private PcFunction stageAddExprFunc(String name, PcBlock block) {
    return stageAddExprFunc(pcStaticVoidFunc(name, block));
  }

  /**
   * Builds the expression using pseudocode constants for TRUE and FALSE and pseudocode operators
   * for NOT and AND. Every other node must already have a variable in the subexpression map.
   */
  private PcExpression pcExpr(AsgNode asgNode) {
    AsgNodeKind asgNodeKind = asgNode.getKind();
    if (asgNodeKind == AsgNodeKind.FALSE) {
      return pcBoolFalse;
    }
    if (asgNodeKind == AsgNodeKind.TRUE) {
      return pcBoolTrue;
    }
    if (asgNodeKind == AsgNodeKind.NOT) {
      // NOT has a single child node
      return pcNot(pcExpr(asgNode.getChildNode(0)));
    }
    if (asgNodeKind == AsgNodeKind.AND) {
      List<PcExpression> subexpressions = new ArrayList<>();
      for (AsgNode childAsgNode : asgNode) {
        subexpressions.add(pcExpr(childAsgNode));
      }
      return pcAnd(subexpressions);
    }
    if (asgNodeKind == AsgNodeKind.PARENTHESIS
        || asgNodeKind == AsgNodeKind.OR
        || asgNodeKind == AsgNodeKind.IMPLIES) {
      // Should never be in this tree, rewriting should have prevented that
      throw CgUtil.newNotRewrittenException();
    }
    if (asgNodeKind == AsgNodeKind.XOR) {
      // Should never be in this tree, rewriting should have prevented that
      throw CgUtil.newXorShouldNotOccurException();
    }
    // Looked up with the same overflow-check flag that was used when the node was mapped.
    PcVariable variable = subexpressionMap.get(asgNode, includeOverflowChecks);
    // Fails if this leaf was never mapped, which would mean pcExpr ran before the mapping pass for
    // this tree.
    Verify.verifyNotNull(variable);
    return variable;
  }

  /**
   * Chooses the goal builder for the metric; the boolean passed to the MCC and LCC builders
   * selects the false or the true variant, and any other metric throws.
   */
  private List<CgExpressionCovGoal> getExpressionCoverageGoals(AsgNode asgNode, CovMetric covMetric) {
    switch (covMetric) {
      case MCC_FOR_FALSE:
        return mccForFalseHelper(asgNode);
      case MCC_FOR_TRUE:
        return mccForTrueHelper(asgNode);
      case LCC_FOR_FALSE:
        return lccForFalseHelper(asgNode);
      case LCC_FOR_TRUE:
        return lccForTrueHelper(asgNode);
      case BC:
        return bcHelper(asgNode);
      default:
        throw new UnhandledCaseException(covMetric.toString());
    }
  }

  private List<CgExpressionCovGoal> mccForFalseHelper(AsgNode asgNode) {
    return new CgExpressionCovMcc(asg, asgMaker, asgRewriter, asgNode, false).getExpressionCovGoals();
  }

  private List<CgExpressionCovGoal> mccForTrueHelper(AsgNode asgNode) {
    return new CgExpressionCovMcc(asg, asgMaker, asgRewriter, asgNode, true).getExpressionCovGoals();
  }

  private List<CgExpressionCovGoal> lccForFalseHelper(AsgNode asgNode) {
    return new CgExpressionCovLcc(asg, asgMaker, asgRewriter, asgNode, false).getExpressionCovGoals();
  }

  private List<CgExpressionCovGoal> lccForTrueHelper(AsgNode asgNode) {
    return new CgExpressionCovLcc(asg, asgMaker, asgRewriter, asgNode, true).getExpressionCovGoals();
  }

  /**
   * Boundary goals contain new comparisons that the original tree did not map. Their leaves are
   * mapped here, advancing the counter, before createExpressionCovFunctions calls pcExpr on them.
   */
  private List<CgExpressionCovGoal> bcHelper(AsgNode asgNode) {
    List<CgExpressionCovGoal> expressionCovGoals =
        new CgExpressionCovBc(
                asg,
                asgMaker,
                asgRewriter,
                asgNode,
                boundaryCoverageAbsoluteEpsilon,
                boundaryCoverageRelativeEpsilon,
                prvVariableInfo)
            .getExpressionCovGoals();
    for (CgExpressionCovGoal expressionCovGoal : expressionCovGoals) {
      mapSubexpressionsRecursivelyAndCreateFunctions(expressionCovGoal.getGoalAsgNode());
    }
    return expressionCovGoals;
  }

  private AsgNode rewriteAsgNode(AsgNode asgNode) {
    return asgRewriter.rewriteNode(asgNode);
  }

  private String stringifyAsgNode(AsgNode asgNode) {
    return asgStringifier.stringifyNode(asgNode);
  }

  /**
   * The getters return read-only views of the lists filled during construction.
   */
  protected List<PcStatement> getEvalAllSubExprFunctionStatements() {
    return Collections.unmodifiableList(evalAllSubexprFunctionStatements);
  }

  protected List<PcStatement> getEvalFunctionStatements() {
    return Collections.unmodifiableList(evalFunctionStatements);
  }

  protected List<PcStatement> getCommitFunctionStatements() {
    return Collections.unmodifiableList(commitFunctionStatements);
  }

  protected List<PcStatement> getRestartFunctionStatements() {
    return Collections.unmodifiableList(restartFunctionStatements);
  }

  protected List<PcStatement> getResetFunctionStatements() {
    return Collections.unmodifiableList(resetFunctionStatements);
  }

  /**
   * The counter after this helper's mapping, for the caller to continue numbering from.
   */
  protected int getSubexpressionCounter() {
    return subexpressionCounter;
  }

  protected PcExpression getExpression() {
    return expression;
  }
}
