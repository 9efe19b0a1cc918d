/*
 * Turns boolean signals into pseudocode statements. Each call to parse builds an abstract syntax
 * graph for one signal, rewrites it, and passes it to a CgStageEHelper, which produces the commit,
 * restart, reset and sub-expression statements. The ASG objects, the sub-expression map, the
 * sub-expression counter and the list of sub-expression statements are shared by every parse call,
 * so numbering and collected statements carry over from one signal to the next.
 * getEvalAllSubexprFunction wraps the collected statements into one function, and it must be
 * called after the last parse, because parse verifies that this function does not exist yet.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.asg.Asg;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeException;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgMakeSettingsFlag;
import ct.universal.pattern.internal.core.algo.asg.AsgMaker;
import ct.universal.pattern.internal.core.algo.asg.AsgNode;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriteSettingsBuilder;
import ct.universal.pattern.internal.core.algo.asg.AsgRewriter;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifier;
import ct.universal.pattern.internal.core.algo.asg.AsgStringifySettingsBuilder;
import ct.universal.pattern.internal.core.algo.auxmappers.AmpSignalsBoolUpdater;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncs;
import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpFactory;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpOperatorType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParseResult;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpParser;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpSymbolReader;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenFilter;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenType;
import ct.universal.pattern.internal.core.algo.expressionparser.ExpTokenizer;
import ct.universal.pattern.internal.core.algo.genericnumber.GnFlpFactory;
import ct.universal.pattern.internal.core.algo.genericnumber.GnIntFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunction;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;
import ct.universal.pattern.internal.core.algo.util.Identifiers;
import ct.universal.pattern.internal.core.algo.util.Verify;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class CgStageE extends CgStage
{
  // settings
  private final String namePrefix;
  /**
   * Both epsilons are passed to every helper as strings, without any checks in this class.
   */
  private final String boundaryCoverageAbsoluteEpsilon;
  private final String boundaryCoverageRelativeEpsilon;
  private final PcTargetSyntax pcTargetSyntax;

  // *** setting up data & objects for parsing Expression Nodes ***

  private final Asg asg;
  private final AsgMaker asgMaker;
  private final AsgRewriter asgRewriter;
  private final AsgStringifier asgStringifier;
  private final ExpFactory expFactory;
  /**
   * The tokenizer only recognises the property-parser token types. Every operator type in
   * ExpOperatorType is accepted, as the next field shows.
   */
  private final List<ExpTokenType> expKnownTokenTypes;
  private final List<ExpOperatorType> expKnownOperatorTypes;
  /**
   * The same map is given to every helper, so sub-expressions recorded while handling one signal
   * are visible when later signals are handled.
   */
  private final CgStageESubexpressionMap subexpressionMap;
  /**
   * Collects the sub-expression statements from every helper in call order.
   * getEvalAllSubexprFunction turns them into a function body.
   */
  private final List<PcStatement> evalAllSubExprFunctionStatements;

  /**
   * Starts at 1. Each parse passes the current value to its helper and stores the helper's updated
   * value, so numbering continues across signals.
   */
  private int subexpressionCounter;
  /**
   * Stays null until getEvalAllSubexprFunction first runs. After that it is reused.
   */
  private PcFunction evalAllSubexprFunction;

  protected CgStageE(CgData data,
    PcFactory pcFactory,
    String namePrefix,
    String boundaryCoverageAbsoluteEpsilon,
    String boundaryCoverageRelativeEpsilon,
    PcTargetSyntax pcTargetSyntax)
  {
    super(data, pcFactory);

    // Only the name prefix and the target syntax are validated. The epsilon strings are stored as
    // given.
    Check.checkArgument(Identifiers.partialIdentifierLooksOk(namePrefix));
    Check.checkNotNull(pcTargetSyntax);

    // Creating ASG stuff
    CdtFactory cdtFactory = CdtFactory.createFactory();
    CdtVarsAndFuncs cdtVarsAndFuncs = cdtFactory.createVarsAndFuncsBuilder();
    GnIntFactory gnIntFactory = GnIntFactory.createFactory();
    GnFlpFactory gnFlpFactory = GnFlpFactory.createFactory();
    Asg asg = Asg.createAsg(gnIntFactory, gnFlpFactory);
    AsgMakeSettingsBuilder asgMakeSettingsBuilder = asg.createMakeSettingsBuilder();
    // The vars-and-funcs builder is used without any entries added. This flag lets expressions
    // that name variables or functions the builder does not know still become ASG nodes.
    asgMakeSettingsBuilder.setFlag(AsgMakeSettingsFlag.ALLOW_UNKNOWN_VARS_AND_FUNCS, true);
    AsgMaker asgMaker = asg.createMaker(cdtVarsAndFuncs, asgMakeSettingsBuilder);

    // only need to construct rewriter & stringifier once, so we keep them here
    AsgRewriteSettingsBuilder asgRewriteSettingsBuilder = asg.createRewriteSettingsBuilder();
    AsgRewriter asgRewriter = asg.createRewriter(asgRewriteSettingsBuilder);
    AsgStringifySettingsBuilder asgStringifySettingsBuilder = asg.createStringifySettingsBuilder();
    AsgStringifier asgStringifier = asg.createStringifier(asgStringifySettingsBuilder);

    // store settings
    this.namePrefix = namePrefix;
    this.boundaryCoverageAbsoluteEpsilon = boundaryCoverageAbsoluteEpsilon;
    this.boundaryCoverageRelativeEpsilon = boundaryCoverageRelativeEpsilon;
    this.pcTargetSyntax = pcTargetSyntax;

    // store ASG stuff
    this.asg = asg;
    this.asgMaker = asgMaker;
    this.asgRewriter = asgRewriter;
    this.asgStringifier = asgStringifier;

    // prepare expression parse stuff
    this.expFactory = ExpFactory.createFactory();
    this.expKnownTokenTypes = ExpTokenType.propertyParserTokenTypes();
    this.expKnownOperatorTypes = Arrays.asList(ExpOperatorType.values());
    this.subexpressionMap = new CgStageESubexpressionMap();
    this.evalAllSubExprFunctionStatements = new ArrayList<>();
    this.subexpressionCounter = 1;
  }

  protected CgStageEParseResult parse(
    PrvExpressionCodeGenerator prvExpressionCodeGenerator,
    PrvVariableInfo prvVariableInfo,
    PcVariable variable,
    PusSignalBool signal,
    String covPrefix,
    Map<CovMetric, String> covNameMap,
    AmpSignalsBoolUpdater ampSignalsBoolUpdater,
    GpTpPair<GpExpressionBoolType> gpTpPair,
    CgOverflowCheckData overflowCheckData)
  {
    Check.checkNotNull(prvExpressionCodeGenerator);
    Check.checkNotNull(variable);
    Check.checkNotNull(signal);
    Check.checkArgument(Identifiers.partialIdentifierLooksOk(covPrefix));
    Check.checkNotNull(covNameMap);
    Check.checkNotNull(ampSignalsBoolUpdater);
    // gpTpPair may be null. prvVariableInfo and overflowCheckData are not checked here and are
    // passed straight to the helper.
    Check.mightBeNull(gpTpPair);

    // Fails once the sub-expression function has been built, because statements from later calls
    // would no longer reach it.
    Verify.verifyNull(evalAllSubexprFunction);

    // Stays empty for a constant signal, since only non-constant signals get an assignment below.
    List<PcStatement> evalFunctionStatements = new ArrayList<>();

    AsgNode asgNode;
    String expressionString;
    if (signal.isConstant())
    {
      // a constant signal has no expression string, so we make our own
      // ASG node and stringify it as if it had been parsed from one

      boolean constantValue = signal.getConstantValue();
      try
      {
        asgNode = constantValue ? asgMaker.makeTrue() : asgMaker.makeFalse();
      }
      catch (AsgMakeException asgMakeException)
      {
        // The maker's checked exception is converted through CgUtil, so parse does not declare it.
        throw CgUtil.newAsgMakeException(asgMakeException);
      }
      expressionString = asgStringifier.stringifyNode(asgNode);
    }
    else
    {
      expressionString = signal.getExpression().getString();

      // create an expression-parser for this one instance of expression-parsing
      ExpSymbolReader expSymbolReader = expFactory.createSymbolReader(expressionString);
      ExpTokenizer expTokenizer = expFactory.createTokenizer(expSymbolReader, expKnownTokenTypes);
      ExpTokenFilter expTokenFilter = expFactory.createTokenFilter(expTokenizer);
      // A new reader, tokenizer, filter and parser are built for each expression, because the
      // symbol reader is bound to this one string. The parser still builds its nodes with the
      // shared asg and asgMaker.
      ExpParser expParser = expFactory.createParser(expTokenFilter, expKnownOperatorTypes, asg, asgMaker);

      // invoke the expression-parser
      ExpParseResult expParseResult = expParser.parse();
      // Throws on a parse error, so the node is only read from a successful result.
      checkErrorInformation(expParseResult, expressionString);
      asgNode = expParseResult.getAsgNode();
    }
    Verify.verifyNotNull(asgNode);

    // Only the rewritten node goes to the helper. The original node is used only for the comment
    // text, through its string.
    AsgNode rewrittenAsgNode = asgRewriter.rewriteNode(asgNode);

    CgStageEHelper stageEHelper = new CgStageEHelper(
      super.data,
      super.pcFactory,
      namePrefix,
      asg,
      asgMaker,
      asgRewriter,
      asgStringifier,
      rewrittenAsgNode,
      covPrefix,
      covNameMap,
      boundaryCoverageAbsoluteEpsilon,
      boundaryCoverageRelativeEpsilon,
      ampSignalsBoolUpdater,
      gpTpPair,
      subexpressionMap,
      prvExpressionCodeGenerator,
      prvVariableInfo,
      pcTargetSyntax,
      overflowCheckData,
      subexpressionCounter);
    // Registers the helper as a sub-stage of this stage.
    stageAdd(stageEHelper);
    // Takes the helper's sub-expression statements into the shared list, to be placed in the
    // function built by getEvalAllSubexprFunction.
    evalAllSubExprFunctionStatements.addAll(stageEHelper.getEvalAllSubExprFunctionStatements());
    subexpressionCounter = stageEHelper.getSubexpressionCounter();

    List<String> commentLines = new ArrayList<>();
    commentLines.add("original expression:");
    commentLines.add("");
    // The original expression may span several comment lines. The rewritten form is added below as
    // a single stringified line.
    commentLines.addAll(Comments.multiLine(expressionString));
    commentLines.add("");
    commentLines.add("rewritten expression:");
    commentLines.add("");
    commentLines.add(asgStringifier.stringifyNode(rewrittenAsgNode));

    // A constant signal gets no assignment, so its evaluation list in the result is empty.
    if (!signal.isConstant())
    {
      evalFunctionStatements = pcStmtList(
        pcComment(commentLines),
        pcVarAssign(variable, stageEHelper.getExpression()));
    }

    return new CgStageEParseResult(
      stageEHelper.getCommitFunctionStatements(),
      stageEHelper.getRestartFunctionStatements(),
      stageEHelper.getResetFunctionStatements(),
      evalFunctionStatements);
  }

  /**
   * Builds the message as error, quoted expression, then location, with fallbacks for missing
   * parts. For example, a result with error information but a null message and a null location for
   * expression x gives "unknown parse error in 'x' at unknown location".
   */
  private static void checkErrorInformation(ExpParseResult expParseResult, String expressionString)
  {
    if (expParseResult.haveErrorInformation())
    {
      String errorMessage = expParseResult.getErrorMessage();
      String errorLocationString = expParseResult.getErrorLocationString();

      String message = errorMessage != null ? errorMessage : "unknown parse error";
      message += " in '" + expressionString + "' ";
      message += errorLocationString != null ? errorLocationString : "at unknown location";

      throw new IllegalStateException(message);
    }
  }

  /**
   * Builds the function lazily on the first call. functionName only matters the first time, and
   * later calls return the same function whatever name they pass.
   */
  protected PcFunction getEvalAllSubexprFunction(String functionName)
  {
    if (evalAllSubexprFunction == null)
    {
      PcBlock block = pcBlock(evalAllSubExprFunctionStatements);
      // stageAddExprFunc registers the new static void function and returns it, and the result is
      // cached in the field.
      evalAllSubexprFunction = stageAddExprFunc(pcStaticVoidFunc(functionName, block));
    }
    return evalAllSubexprFunction;
  }
}
