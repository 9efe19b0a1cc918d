/*
 * Generates the pseudocode for one phun: its global variables plus a reset, a prepare_step and a
 * partial_step function, each added to the stage and recorded as a no-argument call. The
 * constructor maps the coverage type onto two commit flags, builds the per-phun global variable
 * handles, then runs the three creators in that order. Only the reset creator declares globals;
 * the other two functions only assign them. The generated code keeps its state in these globals:
 * changed, active, activated_this_step, processed_this_step, timer and one flag per activation
 * message. The getters expose the recorded calls as unmodifiable views.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.pseudocode.PcBlock;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstant;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstants;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcOperator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcProcedureCall;
import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariableDecl;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Generates the global variables and the reset, prepare-step and partial-step functions of a single phun.
 */
class CgStage2Helper extends CgStageWithIdentifierMap {

  private static final boolean determineTimerUb = true;

  private final PusPhun pusPhun;

  /**
   * Global flag: cleared at the start of every partial step, set when the phun activates, passes a
   * message through or takes a transition.
   */
  private final PcVariable varChanged;
  private final PcVariable varActive;
  /**
   * Global flag that stops a phun deactivated by a transition from being reactivated later in the
   * same step.
   */
  private final PcVariable varActivatedThisStep;
  /**
   * Global flag that limits transition evaluation, or pass-through, to at most once per step.
   */
  private final PcVariable varProcessedThisStep;
  /**
   * Global time counter; declared only when the phun requires a timer.
   */
  private final PcVariable varTimer;

  /**
   * May be null; when set, it is assigned true after every generated evaluate_commit call.
   */
  private final PcVariable varOnce;

  /**
   * Both flags come from the coverage type; for example VIOLATING yields a commit only when an
   * O_PUS_VIOLATED message is sent.
   */
  private final boolean commitOnViolation;
  private final boolean commitOnFulfillment;

  /**
   * After construction, each list holds exactly one call to the matching generated function.
   */
  private final List<PcProcedureCall> resetCalls;
  private final List<PcProcedureCall> prepareStepCalls;
  private final List<PcProcedureCall> partialStepCalls;

  /**
   * When true the phun has no active state, so active and activated_this_step are never declared
   * or assigned.
   */
  private final boolean passThroughIsPerformed;
  private final boolean timerIsRequired;


  // ------------------------------------------------------------------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  // ------------------------------------------------------------------------------------------------------------------------------------------------------

  protected CgStage2Helper(CgData data, CgIdentifierMap identifierMap, PcFactory pcFactory, PusPhun pusPhun, CovType covType, PcVariable varOnce) {
    super(data, identifierMap, pcFactory);

    Check.checkNotNull(pusPhun);
    Check.checkNotNull(covType);
    Check.mightBeNull(varOnce);

    // Parse enumeration value.

    boolean commitOnViolation;
    boolean commitOnFulfillment;

    // Mapping: NONE gives no commits, VIOLATING and FULFILLING each enable one flag,
    // VIOLATING_AND_FULFILLING enables both.
    if (covType == CovType.NONE) {
      commitOnViolation = false;
      commitOnFulfillment = false;
    }
    else if (covType == CovType.VIOLATING) {
      commitOnViolation = true;
      commitOnFulfillment = false;
    }
    else if (covType == CovType.FULFILLING) {
      commitOnViolation = false;
      commitOnFulfillment = true;
    }
    else if (covType == CovType.VIOLATING_AND_FULFILLING) {
      commitOnViolation = true;
      commitOnFulfillment = true;
    }
    else {
      // Any other coverage constant is rejected rather than silently ignored.
      throw new UnhandledCaseException(covType.toString());
    }

    // Initialize members.

    this.pusPhun = pusPhun;

    // Each name combines the phun with a fixed suffix; the handles are used by all three generated
    // functions.
    this.varChanged = pcNonlocalVar(pcPhunVarName(pusPhun, "changed"));
    this.varActive = pcNonlocalVar(pcPhunVarName(pusPhun, "active"));
    this.varActivatedThisStep = pcNonlocalVar(pcPhunVarName(pusPhun, "activated_this_step"));
    this.varProcessedThisStep = pcNonlocalVar(pcPhunVarName(pusPhun, "processed_this_step"));
    this.varTimer = pcNonlocalVar(pcPhunVarName(pusPhun, "timer"));

    this.varOnce = varOnce;

    this.commitOnViolation = commitOnViolation;
    this.commitOnFulfillment = commitOnFulfillment;

    this.resetCalls = new ArrayList<>();
    this.prepareStepCalls = new ArrayList<>();
    this.partialStepCalls = new ArrayList<>();

    this.passThroughIsPerformed = pusPhun.passThroughIsPerformed();
    this.timerIsRequired = pusPhun.timerIsRequired();

    // Create components.

    this.createResetFunctionAndDeclareGlobalVariables();
    this.createPrepareStepFunction();
    this.createPartialStepFunction();
  }


  // ------------------------------------------------------------------------------------------------------------------------------------------------------
  // FUNCTION CREATORS
  // ------------------------------------------------------------------------------------------------------------------------------------------------------

  private void createResetFunctionAndDeclareGlobalVariables() {

    List<PcStatement> statements = new ArrayList<>();

    // changed and processed_this_step are declared for every phun, whatever the mode.
    this.processGlobalVariable(PcDataType.BOOL, this.varChanged, pcBoolFalse, statements);
    this.processGlobalVariable(PcDataType.BOOL, this.varProcessedThisStep, pcBoolFalse, statements);

    if (!this.passThroughIsPerformed) {
      this.processGlobalVariable(PcDataType.BOOL, this.varActivatedThisStep, pcBoolFalse, statements);
      this.processGlobalVariable(PcDataType.BOOL, this.varActive, pcBoolFalse, statements);
    }

    if (this.timerIsRequired) {
      this.processGlobalVariable(PcDataType.TIME, this.varTimer, pcTimeZero, statements);
    }

    // Each activation message gets a global flag, initialised to true when the message comes from
    // outside and false otherwise; the sorted order keeps the declarations in a fixed sequence.
    for (PusMessage pusMessage : sortedListFrom(this.pusPhun.getActivationMessages())) {
      PcVariable variable = this.pcNonlocalVar(pusMessage);
      boolean defaultValue = pusMessage.getType().isFromOutside();
      this.processGlobalVariable(PcDataType.BOOL, variable, pcConstantBool(defaultValue), statements);
    }

    String name = this.pcPhunFuncName(this.pusPhun, "reset");

    this.stageAddFunc(this.pcStaticVoidFunc(name, this.pcBlock(statements)));
    this.resetCalls.add(this.pcProcCall(name, pcArgsNull));
  }

  /**
   * Declares the global with its initial value and appends the same assignment to the reset body,
   * so calling reset restores exactly the declared start state.
   */
  private void processGlobalVariable(PcDataType dataType, PcVariable variable, PcExpression expression, List<PcStatement> statements) {
    this.stageAddGlobalVarDecl(this.pcStaticVarDeclAssign(dataType, variable, expression));
    statements.add(this.pcVarAssign(variable, expression));
  }

  private void createPrepareStepFunction() {

    List<PcStatement> statements = new ArrayList<>();

    // Per-step flags are cleared so the next step can process and activate again.
    statements.add(this.pcVarAssign(this.varProcessedThisStep, pcBoolFalse));

    if (!this.passThroughIsPerformed) {
      statements.add(this.pcVarAssign(this.varActivatedThisStep, pcBoolFalse));
    }

    if (this.timerIsRequired) {
      // The timer advances only while the phun is active and otherwise drops to zero; for example
      // an active phun with timer 2 and cap 3 moves to 3.
      statements.add(this.pcVarAssign(this.varTimer, pcIte(this.varActive, this.timerIncrement(), pcTimeZero)));
    }

    String name = this.pcPhunFuncName(this.pusPhun, "prepare_step");

    this.stageAddFunc(this.pcStaticVoidFunc(name, this.pcBlock(statements)));
    this.prepareStepCalls.add(this.pcProcCall(name, pcArgsNull));
  }

  /**
   * Builds the new timer value as timer + 1, capped at an upper bound derived from the guard time
   * bounds when one can be found. Example: a transition whose condition is always true and whose
   * non-strict lower bound is 3 gives cap 3, so the timer runs 0, 1, 2, 3, 3, ...
   */
  private PcExpression timerIncrement() {

    // Note: Assuming current timer value is valid (i.e. set to zero or timer has been incremented before), we wish to determine
    // the first new timer value s.t. no guard time bounds are skipped.

    // Determine lowest timer upper bound.

    long timerUbValue = PcConstants.UP_TIME_MAX_VALUE;
    boolean timerUbAvailable = false;

    // Find max. { guard time bound + strictness offset } over all transitions whose guard condition is neither always false nor always true.

    long valueMax = 0;
    boolean valueMaxAvailable = false;
    boolean valueMaxValid = true;

    // Find min. { guard time lower bound + (1 if strict) } over all transitions whose guard condition is always true and whose lower guard time bound is a finite constant.

    long valueMin = PcConstants.UP_TIME_MAX_VALUE;
    boolean valueMinAvailable = false;

    for (PusTransition pusTransition : this.pusPhun.getOrderedTransitions()) {
      PusSignalTime guardTimeLb = pusTransition.getGuardTimeLb();
      PusSignalTime guardTimeUb = pusTransition.getGuardTimeUb();

      boolean guardTimeLbIsOk = guardTimeLb.isConstant() && !guardTimeLb.isConstantPosInf();
      boolean guardTimeUbIsOk = guardTimeUb.isConstant() && !guardTimeUb.isConstantPosInf();

      // Offsets give the first integer timer value at which the comparison settles: a strict lower
      // bound 5 is first met at 6, a non-strict upper bound 10 first fails at 11, and a strict
      // upper bound 4 already fails at 4.
      long guardTimeLbStrictness = pusTransition.guardTimeLbIsStrict() ? 1 : 0;
      long guardTimeUbStrictness = pusTransition.guardTimeUbIsStrict() ? 0 : 1;

      // Transitions that can never fire do not affect the cap.
      if (pusTransition.guardConditionIsAlwaysFalse()) {
        // Nothing to do.
      }
      else if (pusTransition.guardConditionIsAlwaysTrue()) {
        // Keeps the smallest settling value; lower bounds 5 strict (6) and 3 non-strict (3) give
        // valueMin 3.
        if (guardTimeLbIsOk) {
          long value = guardTimeLb.getConstantValue() + guardTimeLbStrictness;
          valueMin = valueMin > value ? value : valueMin;
          valueMinAvailable = true;
        }
        else {
          // An always-true condition with a lower bound that is not a finite constant rules out
          // the max-based cap.
          valueMaxValid = false;
        }
      }
      else {
        // With an infinite upper bound only the lower bound matters, so its settling value feeds
        // the maximum.
        if (guardTimeUb.isConstantPosInf() && guardTimeLbIsOk) {
          long value = guardTimeLb.getConstantValue() + guardTimeLbStrictness;
          valueMax = valueMax < value ? value : valueMax;
          valueMaxAvailable = true;
        }
        else if (guardTimeUbIsOk) {
          long value = guardTimeUb.getConstantValue() + guardTimeUbStrictness;
          valueMax = valueMax < value ? value : valueMax;
          valueMaxAvailable = true;
        }
        else {
          // Any non-constant bound means no finite cap covers every comparison, so the max-based
          // cap is dropped.
          valueMaxValid = false;
        }
      }
    }

    // The min-based cap takes priority even when the max-based candidate was invalidated.
    if (valueMinAvailable) {
      // At least one transition was found where the guard condition is always true and the lower guard time bound is a constant.
      timerUbValue = valueMin;
      timerUbAvailable = true;
    }
    else if (valueMaxAvailable && valueMaxValid) {
      // All relevant transitions feature constant guard time bounds.
      timerUbValue = valueMax;
      timerUbAvailable = true;
    }

    // Determine expression to return.

    PcExpression add = this.pcAdd(this.varTimer, pcTimeOne);
    PcConstant timerUb = this.pcConstantTime(timerUbValue);

    // Produces ite(timer < cap, timer + 1, cap); with cap 3, timer 2 gives 3 and timer 3 stays 3.
    // Without a cap it is plain timer + 1.
    return timerUbAvailable ? this.pcIte(this.pcLess(this.varTimer, timerUb), add, timerUb) : add;
  }

  private void createPartialStepFunction() {

    List<PcVariableDecl> variableDecls = new ArrayList<>();
    List<PcStatement> statements = new ArrayList<>();

    // changed reports only what happened in this call, so it is cleared first.
    statements.add(this.pcVarAssign(this.varChanged, pcBoolFalse));
    statements.add(this.pcEmptyLines(1));

    // Create disjunction over all activation messages.

    List<PcVariable> varActivationMessages = this.createVariablesFromActivationMessages();
    PcExpression exprReceived = pcBoolFalse;

    // With no activation messages the received expression stays the false literal, so the
    // activation and pass-through ifs never fire; one message is used directly, two or more are
    // ORed into a local variable.
    if (varActivationMessages.size() == 1) {
      exprReceived = varActivationMessages.get(0);
    }
    else if (varActivationMessages.size() >= 2) {
      PcVariable varReceived = this.pcLocalVar(this.pcLocalVarName("activation_message_received"));

      variableDecls.add(this.pcVarDeclAssign(PcDataType.BOOL, varReceived, pcOr(varActivationMessages)));

      exprReceived = varReceived;
    }

    // Create and append if-blocks.

    if (!this.passThroughIsPerformed) {
      // 1a) Activate on a received activation message; 2) evaluate the transitions while active.
      PcExpression ifCondition1 = pcAnd(pcNot(this.varActive), pcNot(this.varActivatedThisStep), exprReceived);
      PcExpression ifCondition2 = pcAnd(this.varActive, pcNot(this.varProcessedThisStep));
      statements.add(this.pcIfStmt(ifCondition1, this.createPartialStepFunctionIfBlock1a(varActivationMessages)));
      statements.add(this.pcEmptyLines(1));
      statements.add(this.pcIfStmt(ifCondition2, this.createPartialStepFunctionIfBlock2()));
    }
    else {
      // 1b) Pass a received activation message through, at most once per step.
      PcExpression ifCondition = pcAnd(pcNot(this.varProcessedThisStep), exprReceived);
      statements.add(this.pcIfStmt(ifCondition, this.createPartialStepFunctionIfBlock1b(varActivationMessages)));
    }

    // Append function.

    String name = this.pcPhunFuncName(this.pusPhun, "partial_step");

    // The local declarations are placed ahead of the statements so the received variable exists
    // before the ifs read it.
    this.stageAddFunc(this.pcStaticVoidFunc(name, this.pcBlock(variableDecls, statements)));
    this.partialStepCalls.add(this.pcProcCall(name, pcArgsNull));
  }

  /**
   * Uses the same sorted order as the reset creator, so the OR operands and clearing assignments
   * follow the declaration order.
   */
  private List<PcVariable> createVariablesFromActivationMessages() {
    List<PcVariable> varActivationMessages = new ArrayList<>();
    for (PusMessage pusMessage : sortedListFrom(this.pusPhun.getActivationMessages())) {
      varActivationMessages.add(this.pcNonlocalVar(pusMessage));
    }
    return varActivationMessages;
  }

  /**
   * Activation sets changed, active and activated_this_step, restarts the timer at zero, consumes
   * every activation message, then sends the phun's activation messages.
   */
  private PcBlock createPartialStepFunctionIfBlock1a(List<PcVariable> varActivationMessages) {

    Verify.verifyState(!this.passThroughIsPerformed);

    List<PcStatement> extraStatements = new ArrayList<>();

    extraStatements.add(this.pcVarAssign(this.varChanged, pcBoolTrue));
    extraStatements.add(this.pcVarAssign(this.varActive, pcBoolTrue));
    extraStatements.add(this.pcVarAssign(this.varActivatedThisStep, pcBoolTrue));

    if (this.timerIsRequired) {
      extraStatements.add(this.pcVarAssign(this.varTimer, pcTimeZero));
    }

    // Clearing the activation flags consumes them, so the same messages cannot trigger again.
    for (PcVariable variable : varActivationMessages) {
      extraStatements.add(this.pcVarAssign(variable, pcBoolFalse));
    }

    return this.createBlockWithAssignments(extraStatements, this.pusPhun.getMessagesToBeSentOnActivation());
  }

  /**
   * Pass-through marks the phun processed for this step, consumes the activation messages and
   * sends the pass-through messages.
   */
  private PcBlock createPartialStepFunctionIfBlock1b(List<PcVariable> varActivationMessages) {

    Verify.verifyState(this.passThroughIsPerformed);

    List<PcStatement> extraStatements = new ArrayList<>();

    extraStatements.add(this.pcVarAssign(this.varChanged, pcBoolTrue));
    extraStatements.add(this.pcVarAssign(this.varProcessedThisStep, pcBoolTrue));

    for (PcVariable variable : varActivationMessages) {
      extraStatements.add(this.pcVarAssign(variable, pcBoolFalse));
    }

    return this.createBlockWithAssignments(extraStatements, this.pusPhun.getMessagesToBeSentOnPassThrough());
  }

  /**
   * Evaluates the transitions in their order through the local transition_taken: every transition
   * block is guarded by its negation, so at most one transition fires per call, the first enabled
   * one.
   */
  private PcBlock createPartialStepFunctionIfBlock2() {

    Verify.verifyState(!this.passThroughIsPerformed);

    // Create "If-Block" for every transition.

    List<PcVariableDecl> variableDecls = CollectionUtil.newArrayListAddFew();
    List<PcStatement> statements = CollectionUtil.newArrayListAddFew();

    PcVariable varTransitionTaken = this.pcLocalVar(this.pcLocalVarName("transition_taken"));
    variableDecls.add(this.pcVarDeclAssign(PcDataType.BOOL, varTransitionTaken, pcBoolFalse));

    // A phun that evaluates transitions must have at least one.
    Verify.verifyState(!this.pusPhun.getOrderedTransitions().isEmpty());

    for (PusTransition pusTransition : this.pusPhun.getOrderedTransitions()) {
      this.createTransitionIfStatement(pusTransition, variableDecls, statements, varTransitionTaken);
    }

    // Taking a transition marks a change and deactivates the phun; if none fires the phun stays
    // active. Either way it is marked processed for this step.
    statements.add(this.pcVarAssign(this.varChanged, pcOr(this.varChanged, varTransitionTaken)));
    statements.add(this.pcVarAssign(this.varActive, pcNot(varTransitionTaken)));
    statements.add(this.pcVarAssign(this.varProcessedThisStep, pcBoolTrue));

    return this.pcBlock(variableDecls, statements);
  }

  /**
   * Builds a block from the extra statements (null is allowed), then one true assignment per sent
   * message in sorted order, then at most one evaluate_commit and one evaluate_restart call,
   * however many messages triggered them.
   */
  private PcBlock createBlockWithAssignments(List<PcStatement> extraStatements, Collection<PusMessage> pusMessages) {

    List<PcStatement> statements = new ArrayList<>();

    // Add extra statements.

    if (extraStatements != null) {
      statements.addAll(extraStatements);
    }

    // Perform assignments on send messages.

    boolean performCommit = false;
    boolean performRestart = false;

    for (PusMessage pusMessage : sortedListFrom(pusMessages)) {
      statements.add(this.pcVarAssign(this.pcNonlocalVar(pusMessage), pcBoolTrue));

      // Sending O_OBS_CYCLE_STARTED requests a restart; O_PUS_VIOLATED or O_PUS_FULFILLED request
      // a commit only when the matching flag is set, so a fulfilled message under VIOLATING
      // commits nothing.
      if (pusMessage.getType() == PusMessageType.O_OBS_CYCLE_STARTED) {
        performRestart = true;
      }
      else if ((pusMessage.getType() == PusMessageType.O_PUS_VIOLATED && this.commitOnViolation) || (pusMessage.getType() == PusMessageType.O_PUS_FULFILLED && this.commitOnFulfillment)) {
        performCommit = true;
      }
    }

    // Append commit procedure calls.

    if (performCommit) {
      statements.add(this.pcProcCall(this.pcFuncName("evaluate_commit"), pcArgsNull));

      if (this.varOnce != null) {
        statements.add(this.pcVarAssign(this.varOnce, pcBoolTrue));
      }
    }

    // Append restart procedure calls.

    if (performRestart) {
      statements.add(this.pcProcCall(this.pcFuncName("evaluate_restart"), pcArgsNull));
    }

    return this.pcBlock(statements);
  }

  /**
   * Appends one transition's coverage and firing ifs to the shared lists and declares the local
   * guard-time variable they read. Lower bounds compare as bound < timer or bound <= timer, upper
   * bounds as timer < bound or timer <= bound; for example strict 2 and non-strict 5 give 2 <
   * timer and timer <= 5.
   */
  private void createTransitionIfStatement(PusTransition pusTransition, List<PcVariableDecl> variableDecls, List<PcStatement> statements, PcVariable varTransitionTaken) {

    // Determine guard time conditions.

    PcExpression exprGuardTimeLb;

    if (pusTransition.guardTimeLbIsAlwaysFalse()) {
      // Guard time lower bound is always false.
      exprGuardTimeLb = pcBoolFalse;
    }
    else if (pusTransition.guardTimeLbIsAlwaysTrue()) {
      // Guard time lower bound is always true.
      exprGuardTimeLb = pcBoolTrue;
    }
    else {
      PusSignalTime guardTimeLb = pusTransition.getGuardTimeLb();
      boolean guardTimeLbIsStrict = pusTransition.guardTimeLbIsStrict();

      // The variable handle is created even for a constant bound; constantOrVariable decides which
      // one is used.
      PcVariable varGuardTimeLb = this.pcNonlocalVar(guardTimeLb);
      PcOperator exprType = guardTimeLbIsStrict ? PcOperator.LESS : PcOperator.LESS_EQUAL;
      PcExpression expression = this.constantOrVariable(guardTimeLb, varGuardTimeLb);

      exprGuardTimeLb = this.pcExpr(exprType, expression, this.varTimer);
    }

    PcExpression exprGuardTimeUb;

    if (pusTransition.guardTimeUbIsAlwaysFalse()) {
      // Guard time upper bound is always false.
      exprGuardTimeUb = pcBoolFalse;
    }
    else if (pusTransition.guardTimeUbIsAlwaysTrue()) {
      // Guard time upper bound is always true.
      exprGuardTimeUb = pcBoolTrue;
    }
    else {
      PusSignalTime guardTimeUb = pusTransition.getGuardTimeUb();
      boolean guardTimeUbIsStrict = pusTransition.guardTimeUbIsStrict();

      PcVariable varGuardTimeUb = this.pcNonlocalVar(guardTimeUb);
      PcOperator exprType = guardTimeUbIsStrict ? PcOperator.LESS : PcOperator.LESS_EQUAL;
      PcExpression expression = this.constantOrVariable(guardTimeUb, varGuardTimeUb);

      exprGuardTimeUb = this.pcExpr(exprType, this.varTimer, expression);
    }

    // Determine guard condition.

    PcExpression exprGuardCond = null;

    if (pusTransition.guardConditionIsAlwaysFalse()) {
      exprGuardCond = pcBoolFalse;
    }
    else if (pusTransition.guardConditionIsAlwaysTrue()) {
      exprGuardCond = pcBoolTrue;
    }
    else {
      PusSignalBool guardCondition = pusTransition.getGuardCondition();
      boolean guardConditionMustBeTrue = pusTransition.guardConditionMustBeTrue();

      PcVariable varGuardCondition = this.pcNonlocalVar(guardCondition);
      // The guard condition is the signal itself or its negation, depending on which value the
      // transition needs.
      exprGuardCond = guardConditionMustBeTrue ? varGuardCondition : this.pcNot(varGuardCondition);
    }

    // Append coverage computations and determine variable declarations and statements.

    boolean varGuardTimeIsNeeded = false;
    // Local per-transition variable; it is declared only when one of the ifs below reads it.
    PcVariable varGuardTime = this.pcLocalVar(pusTransition);

    // Coverage functions run whenever no earlier transition fired and the guard time holds,
    // independent of the guard condition, in the fixed order MCC false, MCC true, LCC false, LCC
    // true, BC.
    if (pusTransition.requiresCoverage()) {
      CovMetric MCC_FOR_FALSE = CovMetric.MCC_FOR_FALSE;
      CovMetric MCC_FOR_TRUE = CovMetric.MCC_FOR_TRUE;
      CovMetric LCC_FOR_FALSE = CovMetric.LCC_FOR_FALSE;
      CovMetric LCC_FOR_TRUE = CovMetric.LCC_FOR_TRUE;
      CovMetric BC = CovMetric.BC;

      PusSignalBool guardCondition = pusTransition.getGuardCondition();
      Set<CovMetric> covMetrics = guardCondition.getCovMetrics();

      boolean withMcc0 = covMetrics.contains(MCC_FOR_FALSE);
      boolean withMcc1 = covMetrics.contains(MCC_FOR_TRUE);
      boolean withLcc0 = covMetrics.contains(LCC_FOR_FALSE);
      boolean withLcc1 = covMetrics.contains(LCC_FOR_TRUE);
      boolean withBc = covMetrics.contains(BC);

      // A transition that requires coverage must carry at least one metric; the list below drops
      // the null entries of absent metrics.
      Verify.verifyState(withMcc0 || withMcc1 || withLcc0 || withLcc1 || withBc);

      List<PcProcedureCall> funcCalls = CollectionUtil.newArrayListAddFewNonNull(//
          withMcc0 ? this.pcProcCall(this.pcCovEvalFuncName(guardCondition, MCC_FOR_FALSE), pcArgsNull) : null, //
          withMcc1 ? this.pcProcCall(this.pcCovEvalFuncName(guardCondition, MCC_FOR_TRUE), pcArgsNull) : null, //
          withLcc0 ? this.pcProcCall(this.pcCovEvalFuncName(guardCondition, LCC_FOR_FALSE), pcArgsNull) : null, //
          withLcc1 ? this.pcProcCall(this.pcCovEvalFuncName(guardCondition, LCC_FOR_TRUE), pcArgsNull) : null, //
          withBc ? this.pcProcCall(this.pcCovEvalFuncName(guardCondition, BC), pcArgsNull) : null);

      PcExpression condition = pcAnd(pcNot(varTransitionTaken), varGuardTime);
      statements.add(this.pcIfStmt(condition, this.pcBlock(funcCalls)));

      varGuardTimeIsNeeded = true;
    }

    // Every transition must send at least one message.
    Verify.verifyState(!pusTransition.getMessagesToBeSent().isEmpty());

    if (!pusTransition.isAlwaysFalse()) {
      // Setting transition_taken first is what stops every later transition in the same call from
      // firing.
      PcExpression condition = pcAnd(pcNot(varTransitionTaken), varGuardTime, exprGuardCond);
      List<PcStatement> extraStatements = this.pcStmtList(this.pcVarAssign(varTransitionTaken, pcBoolTrue));
      PcBlock transitionBlock = this.createBlockWithAssignments(extraStatements, pusTransition.getMessagesToBeSent());
      statements.add(this.pcIfStmt(condition, transitionBlock));

      varGuardTimeIsNeeded = true;
    }

    if (varGuardTimeIsNeeded) {
      boolean guardTimeIsFalse = pusTransition.guardTimeBoundsAreAlwaysFalse();
      // When the bounds can never hold together the variable is simply false; otherwise it is the
      // conjunction of both bound expressions.
      PcExpression exprGuardTime = guardTimeIsFalse ? pcBoolFalse : this.pcAnd(exprGuardTimeLb, exprGuardTimeUb);
      variableDecls.add(this.pcVarDeclAssign(PcDataType.BOOL, varGuardTime, exprGuardTime));
    }
  }

  /**
   * Rejects infinite bounds, returns a time literal for constant bounds and the variable
   * otherwise, wrapped in apply_time_tolerance when the signal requires tolerance.
   */
  private PcExpression constantOrVariable(PusSignalTime pusSignalTime, PcVariable variable) {

    Check.checkArgument(!pusSignalTime.isConstantPosInf());

    boolean isConstant = pusSignalTime.isConstant();
    PcExpression expression = isConstant ? this.pcConstantTime(pusSignalTime.getConstantValue()) : variable;

    String name = this.pcFuncName("apply_time_tolerance");

    return pusSignalTime.requiresTolerance() ? this.pcFuncCall(name, pcExprList(expression)) : expression;
  }


  // ------------------------------------------------------------------------------------------------------------------------------------------------------
  // GETTERS
  // ------------------------------------------------------------------------------------------------------------------------------------------------------

  protected PcVariable getVarChanged() {
    return this.varChanged;
  }

  /**
   * The view reflects the internal list; callers cannot add to it.
   */
  protected List<PcProcedureCall> getResetCalls() {
    return Collections.unmodifiableList(this.resetCalls);
  }

  protected List<PcProcedureCall> getPrepareStepCalls() {
    return Collections.unmodifiableList(this.prepareStepCalls);
  }

  protected List<PcProcedureCall> getPartialStepCalls() {
    return Collections.unmodifiableList(this.partialStepCalls);
  }

}
