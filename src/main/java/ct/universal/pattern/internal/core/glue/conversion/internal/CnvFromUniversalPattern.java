/*
 * Builds a generic specification pattern from one universal pattern. The constructor validates the
 * phase sequence and precomputes the coverage metric sets. toGenericPattern then converts the
 * activation, startup, global scope and phases, in that order, and hands them to the GpFactory.
 * Each phase conversion registers its generic phase with its source phase in the shared
 * AmpPhasesBuilder, so that builder fills up as a side effect of toGenericPattern. Expressions go
 * through the PrvExpressionEvaluator: values it can compute become constants, and the rest get
 * their macros resolved and are tagged with their index in the universal pattern. Only trigger
 * phases give coverage metrics to their events and condition.
 */
package ct.universal.pattern.internal.core.glue.conversion.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpActivation;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBoolType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeInterval;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTimeType;
import ct.universal.pattern.internal.core.algo.genericpattern.GpFactory;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGenericPattern;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGlobalScope;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.genericpattern.GpPhase;
import ct.universal.pattern.internal.core.algo.genericpattern.GpStartup;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionEvaluator;
import ct.universal.pattern.internal.core.algo.providers.PrvKeywordGenerator;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhasesBuilder;
import ct.universal.pattern.model.ActionPhase;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.DelayPhase;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.InterpretationMode;
import ct.universal.pattern.model.Interval;
import ct.universal.pattern.model.Phase;
import ct.universal.pattern.model.StartupType;
import ct.universal.pattern.model.TimingExpression;
import ct.universal.pattern.model.TriggerPhase;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.obs.UpRcMetric;
import ct.universal.pattern.obs.UpRcTarget;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
  Converts a Universal Pattern to a Generic Specification Pattern.
 */
class CnvFromUniversalPattern {
  
  /**
    If true, trigger conditions whose observation duration is at most one
    step get no coverage metrics.
   */
  private static final boolean reqCovFilterTriggerConditionByDuration = true;
  /**
   * Stands for "no coverage metrics". It is passed wherever an expression should carry none, and
   * it is the value chosen for trigger conditions that the duration filter drops.
   */
  private static final Set<CovMetric> covMetricsNull = null;
  
  /**
    The Universal Pattern to be converted.
   */
  private final UniversalPattern universalPattern;
  
  /**
    Creates a Generic Specification Pattern.
   */
  private final GpFactory gpFactory;

  /**
    Name of the Generic Specification Pattern to be created.
   */
  private final String name;
  
  /**
    Provides the evaluator for string-based expressions.
   */
  private final PrvExpressionEvaluator prvExpressionEvaluator;
  
  /**
    Provides the keyword generator for phase-related keywords.
   */
  private final PrvKeywordGenerator prvKeywordGenerator;
  
  /**
    Creates AmpPhases that match the phases in the generated Generic 
    Specification Pattern with the phases in the Universal Pattern.
   */
  private final AmpPhasesBuilder ampPhasesBuilder;
  
  /**
    Compound Condition Metrics for start/end event expressions.
   */
  private final Set<CovMetric> covMetricsStartOrEndEvent;
  
  /**
    Compound Condition Metrics for condition expressions.
   */
  private final Set<CovMetric> covMetricsCondition;
  
  
  //////////////////////////////////////////////////////////////////////////////
  // Construction
  ////
  
  /**
    Creates a CnvFromUniversalPattern for one Universal Pattern to be converted
    into a Generic Specification Pattern.
   */
  protected CnvFromUniversalPattern(
      UniversalPattern universalPattern,
      UpRcMetric upRcMetric,
      UpRcTarget upRcTarget,
      boolean enableBc,
      GpFactory gpFactory,
      String name,
      PrvExpressionEvaluator prvExpressionEvaluator,
      PrvKeywordGenerator prvKeywordGenerator,
      AmpPhasesBuilder ampPhasesBuilder) {
    
    // The pattern must be non-null before phaseSequenceLooksOk runs, because that check reads its
    // activation mode and phases. A failing Check stops construction before any field is set.
    Check.checkNotNull(universalPattern);
    Check.checkArgument(phaseSequenceLooksOk(universalPattern));
    Check.checkNotNull(upRcMetric);
    Check.checkNotNull(upRcTarget);
    Check.checkNotNull(gpFactory);
    Check.checkNotNull(name);
    // An empty name is rejected as well as a null one.
    Check.checkArgument(!name.isEmpty());
    Check.checkNotNull(prvExpressionEvaluator);
    Check.checkNotNull(prvKeywordGenerator);
    Check.checkNotNull(ampPhasesBuilder);
    
    // The coverage target decides which trigger expressions are selected. TEC selects start and
    // end events, TCC selects conditions, and TECC selects both.
    boolean startOrEndEventIsSelected = 
        upRcTarget == UpRcTarget.TEC || upRcTarget == UpRcTarget.TECC;
    
    boolean conditionIsSelected = 
        upRcTarget == UpRcTarget.TCC || upRcTarget == UpRcTarget.TECC;
    
    this.universalPattern = universalPattern;
    this.gpFactory = gpFactory;
    this.name = name;
    this.prvExpressionEvaluator = prvExpressionEvaluator;
    this.prvKeywordGenerator = prvKeywordGenerator;
    this.ampPhasesBuilder = ampPhasesBuilder;
    
    // Each set is null when its expressions are not selected by the target and boundary coverage is
    // off.
    this.covMetricsStartOrEndEvent = 
        createCovMetrics(upRcMetric, startOrEndEventIsSelected, enableBc);
    
    // For example, target TECC with metric MCC and boundary coverage off gives {MCC_FOR_TRUE} for
    // both sets. Target TEC with MCC and boundary coverage on gives {MCC_FOR_TRUE, BC} for events
    // and {BC} for conditions.
    this.covMetricsCondition = 
        createCovMetrics(upRcMetric, conditionIsSelected, enableBc);
  }
  
  /**
    Checks whether the sequence of phases in a Universal Pattern looks ok.
    That is:
    <ul>
    <li>
    Each phase MUST be of type DelayPhase, TriggerPhase, or ActionPhase.
    </li>
    <li>
    A Universal Pattern containing no phases looks NOT ok.
    </li>
    <li>
    An ActionPhase having an ordering interpretation MUST NOT follow any 
    ActionPhase.
    </li>
    <li>
    A Universal Pattern with an init activation mode MUST NOT contain a phase
    having an ordering action.
    </li>
    <li>
    After an ActionPhase having an ordering interpretation, only ActionPhases 
    or DelayPhases MAY follow.
    </li>
    </ul>
   */
  private static boolean phaseSequenceLooksOk(UniversalPattern universalPattern) {
    // Read once before the loop, because only the ordering-action rule needs it.
    boolean activationModeIsInit = 
        universalPattern.getActivationMode().getValue() == ActivationMode.INIT;
    
    if (universalPattern.getPhases().isEmpty()) {
      return false;
    }
    
    // These flags record what earlier phases were, so each rule compares the current phase with
    // everything before it, not just with the phase right before it.
    boolean actionSeen = false;
    boolean orderingActionSeen = false;
    
    for (Phase upPhase : universalPattern.getPhases()) {
      boolean isDelay = upPhase instanceof DelayPhase;
      boolean isTrigger = upPhase instanceof TriggerPhase;
      boolean isAction = upPhase instanceof ActionPhase;
      
      // Only an ActionPhase is cast; for delay and trigger phases the flag stays false.
      boolean isOrderingAction = isAction
          ? isOrderingAction((ActionPhase) upPhase)
          : false;
      
      if (!(isDelay || isTrigger || isAction)) {
        return false; //-------------------------------------------------------
      }
      
      // For example, [trigger, action, ordering action] fails here at the third phase, while
      // [trigger, ordering action, action] passes this rule.
      if (actionSeen && isOrderingAction) {
        return false; //-------------------------------------------------------
      }
      
      if (isOrderingAction && activationModeIsInit) {
        return false; //-------------------------------------------------------
      }
      
      // Once an ordering action has appeared, any later trigger phase fails; for example,
      // [ordering action, delay, trigger] is rejected at the trigger.
      if (orderingActionSeen) {
        if (!(isAction || isDelay)) {
          return false; //-----------------------------------------------------
        }
      }
      
      // The flags only ever switch on, so after the first action every later ordering action is
      // rejected.
      actionSeen |= isAction;
      orderingActionSeen |= isOrderingAction;
    }
    
    return true;
  }
  
  /**
   * Any interpretation mode other than ORDERING counts as non-ordering.
   */
  private static boolean isOrderingAction(ActionPhase upActionPhase) {
    return 
        upActionPhase
        .getInterpretationMode()
        .getValue() == InterpretationMode.ORDERING;
  }
  
  /**
    Creates the set of compound condition metrics for requirements expressions.
    
    @param upRcMetric elementary condition metric of the Generic Specification
      Patten
    @param isSelected are the guard expressions in some requirements expression
      selected by the coverage target
    @param enableBc is boundary coverage enabled
   */
  private static Set<CovMetric> createCovMetrics(
      UpRcMetric upRcMetric,
      boolean isSelected,
      boolean enableBc) {
    
    // A selected target with a metric other than MCC or LCC and with boundary coverage off yields an
    // empty, non-null set.
    if (!isSelected && !enableBc) {
      // The constructor stores this null as the field value, so the matching expressions later
      // receive a null metric set.
      return null;
    }
    
    // For example, selected with LCC and boundary coverage on yields {LCC_FOR_TRUE, BC}, while not
    // selected with boundary coverage on yields only {BC}.
    Set<CovMetric> covMetrics = 
        EnumSet.noneOf(CovMetric.class);
    
    if (isSelected) {
      if (upRcMetric == UpRcMetric.MCC) {
        covMetrics.add(CovMetric.MCC_FOR_TRUE);
      } else if (upRcMetric == UpRcMetric.LCC) {
        covMetrics.add(CovMetric.LCC_FOR_TRUE);
      }
    }
    
    if (enableBc) {
      covMetrics.add(CovMetric.BC);
    }
    
    return covMetrics;
  }
  
  /**
    Converts the Universal pattern to a Generic Specification Pattern.
   */
  protected GpGenericPattern toGenericPattern() {
    // Only convertPhases feeds the AmpPhasesBuilder, so every call of this method registers all
    // phases with the builder again.
    GpActivation gpActivation = 
        convertActivation();
    
    GpStartup gpStartup = 
        convertStartup();
    
    GpGlobalScope gpGlobalScope = 
        convertGlobalScope();
    
    List<GpPhase> gpPhases = 
        convertPhases();
    
    // The phase list keeps the order of the universal pattern's phases.
    return this.gpFactory.createGenericPattern(
        this.name, 
        gpActivation, 
        gpStartup,
        gpGlobalScope, 
        gpPhases);
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // Activation
  ////
  
  /**
    Converts the Activation Mode of a Universal Pattern to a Generic 
    Specification Pattern Activation.
   */
  private GpActivation convertActivation() {
    ActivationMode upActivationMode = 
        this.universalPattern
        .getActivationMode()
        .getValue();
    
    // The cyclic delay duration is one step if the pattern contains an 
    // ordering action, otherwise zero.
    
    boolean requiresTolerance = false;
    // Built for every mode but used only by the cyclic activation. An INIT pattern never gets 1
    // here, because phaseSequenceLooksOk rejects ordering actions under INIT.
    GpExpressionTime cyclicDelayDuration = 
        this.gpFactory
        .createConstantExpressionTime(
            GpExpressionTimeType.CYCLIC_DELAY_DURATION,
            containsOrderingAction()
            ? 1
            : 0,
            requiresTolerance);
    
    // Create the specific activation modes per activation mode
    
    switch (upActivationMode) {
      case INIT:
        return this.gpFactory
            .createNonCyclicActivation(GpActivation.Mode.INIT);
        
      case FIRST:
        return this.gpFactory
            .createNonCyclicActivation(GpActivation.Mode.FIRST);
        
      case CYCLIC:
        return this.gpFactory
            .createCyclicActivation(
                GpActivation.Mode.CYCLIC_ON_VIOLATION_AND_FULFILLMENT, 
                cyclicDelayDuration);

      // Reached only if ActivationMode has a value that is not listed above.
      default:
        throw new UnhandledCaseException(upActivationMode.toString());
    }
  }
  
  /**
   * Scans the phases and stops at the first ordering action; the result only picks the cyclic
   * delay duration.
   */
  private boolean containsOrderingAction() {
    for (Phase upPhase : this.universalPattern.getPhases()) {
      if (upPhase instanceof ActionPhase 
        && isOrderingAction((ActionPhase) upPhase)) {
        
        return true;
      }
    }
    
    return false;
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // Startup
  ////
  
  /**
    Converts the Startup of a Universal Pattern to a Generic Specification 
    Pattern Startup.
   */
  private GpStartup convertStartup() {
    StartupType upStartupType = 
        this.universalPattern
        .getStartup()
        .getType()
        .getValue();
    
    // Each startup type maps to one factory method, and the time N or event R is read only for its
    // own type.
    if (upStartupType == StartupType.IMMEDIATE) {
      return this.gpFactory.createImmediateStartup();
    }
    
    if (upStartupType == StartupType.AFTER_N_TIME) {
      boolean requiresTolerance = false;
      // The startup duration requests no tolerance, unlike the upper bounds of wait and
      // observation durations.
      GpExpressionTime durationN = 
          createGpExpressionTime(
              GpExpressionTimeType.STARTUP_DURATION_N,
              this.universalPattern
              .getStartup()
              .getTimeN()
              .getValue(), 
              requiresTolerance);
      
      return this.gpFactory.createTimedStartup(durationN);
    }
    
    if (upStartupType == StartupType.AFTER_REACHING_R) {
      // The startup event is built without coverage metrics.
      GpExpressionBool eventR = 
          createGpExpressionBool(
              GpExpressionBoolType.STARTUP_EVENT_R,
              this.universalPattern
              .getStartup()
              .getExpressionR()
              .getValue());
      
      return this.gpFactory.createConditionalStartup(eventR);
    }

    // Any startup type not handled above fails here instead of getting a default startup.
    throw new UnhandledCaseException(upStartupType.toString());
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // GlobalScope
  ////
  
  /**
    Converts the global scope of a Universal Pattern to a Generic Specification 
    Pattern global scope.
   */
  private GpGlobalScope convertGlobalScope() {
    boolean requiresTolerance = false;
    // A single time expression without tolerance; an infinite timing expression becomes a
    // positive-infinity time.
    GpExpressionTime duration = 
        createGpExpressionTime(
            GpExpressionTimeType.GLOBAL_SCOPE_DURATION, 
            this.universalPattern
            .getGlobalScope()
            .getValue(), 
            requiresTolerance);
    
    return this.gpFactory.createGlobalScope(duration);
  }


  //////////////////////////////////////////////////////////////////////////////
  // Phases
  ////
  
  /**
    Converts all phases of the Universal Pattern to Generic Specification 
    Pattern phases.
   */
  private List<GpPhase> convertPhases() {
    List<GpPhase> gpPhases = 
        new ArrayList<>();
    
    // The index is 1-based and counts all phases, not each kind separately, so [trigger, delay,
    // action] become trigger_1, delay_2 and action_3. The same index selects the phase's keywords
    // from the keyword generator.
    int phaseIndex = 1;
    for (Phase upPhase : this.universalPattern.getPhases()) {
      if (upPhase instanceof DelayPhase) {
        String phaseName = "delay_" + phaseIndex;
        gpPhases.add(
            convertPhaseForDelay(
                phaseName, 
                (DelayPhase) upPhase,
                phaseIndex));
      } else if (upPhase instanceof TriggerPhase) {
        String phaseName = "trigger_" + phaseIndex;
        gpPhases.add(
            convertPhaseForTrigger(
                phaseName, 
                (TriggerPhase) upPhase,
                phaseIndex));
      } else if (upPhase instanceof ActionPhase) {
        String phaseName = "action_" + phaseIndex;
        gpPhases.add(
            convertPhaseForAction(
                phaseName, 
                (ActionPhase) upPhase,
                phaseIndex));
        
      } else {
        // Not reached for a pattern that passed phaseSequenceLooksOk, which allows only these
        // three kinds.
        throw new UnhandledCaseException(upPhase.getClass().getName());
      }
      phaseIndex += 1;
    }
    
    return gpPhases;
  }
  
  
  private GpPhase convertPhaseForDelay(
      String phaseName, 
      DelayPhase upDelayPhase, 
      int phaseIndex) {
    
    // The end event and exit condition of a delay are built without coverage metrics.
    GpExpressionBool endEvent = 
        createEndEvent(upDelayPhase.getEndEvent().getValue());
    
    GpExpressionBool exitCondition = 
        createExitCondition(upDelayPhase.getExitCondition().getValue());
    
    // The delay interval uses observation-duration types with no tolerance on either bound, and
    // only its upper bound goes to the phase; for example, a constant delay of [2, 5] steps
    // contributes 5.
    GpExpressionTimeInterval duration = 
        createDelayDuration(upDelayPhase.getDuration().getValue());
    GpExpressionTime durationUb = duration.getUb();
    
    // A delay phase has no start event keyword
    String startEventKeyword = null;
    // Only the end event gets a keyword; the start slot is filled with null.
    GpKeywordMap gpKeywordMap = 
        this.gpFactory.createKeywordMap(
            startEventKeyword, 
            this.prvKeywordGenerator.getDelayEndEventKeyword(phaseIndex));
    
    GpPhase gpPhase =
        this.gpFactory.createPhaseForDelay(
            phaseName, 
            endEvent, 
            exitCondition, 
            durationUb,
            gpKeywordMap);
    
    // Pairs the new generic phase with its source phase in the shared builder.
    this.ampPhasesBuilder.add(gpPhase, upDelayPhase);
    
    return gpPhase;
  }
  
  
  private GpPhase convertPhaseForTrigger(
      String phaseName, 
      TriggerPhase upTriggerPhase,
      int phaseIndex) {
    
    // Built first, because the coverage metrics of the trigger condition depend on its upper
    // bound.
    GpExpressionTimeInterval obsDuration = 
        createObsDuration(upTriggerPhase.getDuration().getValue());
    
    // Trigger start and end events use the metric set chosen for events, unlike action events,
    // which get none.
    GpExpressionBool startEvent = 
        createTriggerStartEvent(upTriggerPhase.getStartEvent().getValue());
    
    GpExpressionBool endEvent = 
        createTriggerEndEvent(upTriggerPhase.getEndEvent().getValue());
    
    GpExpressionBool condition = 
        createTriggerCondition(upTriggerPhase.getCondition().getValue(), obsDuration);
    
    GpExpressionBool exitCondition = 
        createExitCondition(upTriggerPhase.getExitCondition().getValue());
    
    GpExpressionTimeInterval waitDuration = 
        createWaitDuration(upTriggerPhase.getWaitDuration().getValue());
    
    GpKeywordMap gpKeywordMap = 
        this.gpFactory.createKeywordMap(
            this.prvKeywordGenerator.getTriggerStartEventKeyword(phaseIndex), 
            this.prvKeywordGenerator.getTriggerEndEventKeyword(phaseIndex));
    
    GpPhase gpPhase =
        this.gpFactory.createPhaseForTrigger(
            phaseName, 
            startEvent, 
            endEvent, 
            condition, 
            exitCondition, 
            waitDuration, 
            obsDuration,
            gpKeywordMap);
    
    this.ampPhasesBuilder.add(gpPhase, upTriggerPhase);
    
    return gpPhase;
  }
  
  private GpPhase convertPhaseForAction(
      String phaseName,
      ActionPhase upActionPhase,
      int phaseIndex) {
    
    // The start event, end event, condition and exit condition of an action are all built without
    // coverage metrics.
    GpExpressionBool startEvent = 
        createStartEvent(upActionPhase.getStartEvent().getValue());
    
    GpExpressionBool endEvent = 
        createEndEvent(upActionPhase.getEndEvent().getValue());
    
    GpExpressionBool condition = 
        createCondition(upActionPhase.getCondition().getValue());
    
    GpExpressionBool exitCondition = 
        createExitCondition(upActionPhase.getExitCondition().getValue());
    
    GpExpressionTimeInterval waitDuration = 
        createWaitDuration(upActionPhase.getWaitDuration().getValue());
    
    GpExpressionTimeInterval obsDuration = 
        createObsDuration(upActionPhase.getDuration().getValue());
    
    GpKeywordMap keywordMap = 
        this.gpFactory.createKeywordMap(
            this.prvKeywordGenerator.getActionStartEventKeyword(phaseIndex), 
            this.prvKeywordGenerator.getActionEndEventKeyword(phaseIndex));
    
    GpPhase gpPhase = null;
    // An ordering action takes only the lower bound of the wait interval, and the upper bound must
    // be positive infinity. For example, [3, infinity] passes 3, while [3, 10] fails the Verify.
    if (upActionPhase.getInterpretationMode().getValue() == InterpretationMode.ORDERING) {
      GpExpressionTime waitDurationLb = waitDuration.getLb();
      Verify.verifyState(waitDuration.getUb().isConstantPosInf());
      gpPhase = 
          this.gpFactory.createPhaseForOrderingAction(
              phaseName, 
              startEvent, 
              endEvent, 
              condition, 
              exitCondition, 
              waitDurationLb,
              obsDuration,
              keywordMap);
    } else {
      gpPhase = 
          this.gpFactory.createPhaseForAction(
              phaseName, 
              startEvent, 
              endEvent, 
              condition, 
              exitCondition, 
              waitDuration,
              obsDuration,
              keywordMap);
    }
    
    this.ampPhasesBuilder.add(gpPhase, upActionPhase);
    
    return gpPhase;
  }
  
  private GpExpressionBool createStartEvent(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.START_EVENT, 
        expression);
  }
  
  private GpExpressionBool createEndEvent(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.END_EVENT, 
        expression);
  }
  
  private GpExpressionBool createCondition(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.CONDITION, 
        expression);
  }
  
  private GpExpressionBool createExitCondition(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.EXIT_CONDITION, 
        expression);
  }
  
  private GpExpressionBool createTriggerStartEvent(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.START_EVENT, 
        expression,
        this.covMetricsStartOrEndEvent);
  }
  
  private GpExpressionBool createTriggerEndEvent(Expression expression) {
    return createGpExpressionBool(
        GpExpressionBoolType.END_EVENT, 
        expression,
        this.covMetricsStartOrEndEvent);
  }
  
  private GpExpressionBool createTriggerCondition(
      Expression expression,
      GpExpressionTimeInterval obsDuration) {
    
    // The duration test is evaluated first. With the filter flag set, a condition whose
    // observation window is at most one step gets no metrics; otherwise it gets the set for
    // conditions.
    return createGpExpressionBool(
        GpExpressionBoolType.CONDITION, 
        expression,
        triggerConditionIsIrrelevant(obsDuration) && reqCovFilterTriggerConditionByDuration 
            ? covMetricsNull
            : covMetricsCondition);
    
  }
  
  /**
   * Decides by the upper bound alone, and a symbolic or positive-infinity bound counts as
   * relevant. For example, a constant upper bound of 1 makes the condition irrelevant, while 2
   * does not.
   */
  private boolean triggerConditionIsIrrelevant(GpExpressionTimeInterval obsDuration) {
    GpExpressionTime obsDurationUb = obsDuration.getUb();
    
    if (!obsDurationUb.isConstant()) {
      return false; //-------------------------------------------------------
    }

    if (obsDurationUb.isConstantPosInf()) {
      return false; //-------------------------------------------------------
    }
    
    return obsDurationUb.getConstantValue() <= 1;
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // Factory and auxillary methods for GP Boolean Expressions
  ////
  
  private GpExpressionBool createGpExpressionBool(
      GpExpressionBoolType type,
      Expression expression) {
    
    // This two-argument form always passes no coverage metrics.
    return createGpExpressionBool(type, expression, covMetricsNull);
  }
  
  private GpExpressionBool createGpExpressionBool(
      GpExpressionBoolType type,
      Expression expression,
      Set<CovMetric> covMetrics) {
    
    // The expression and its string must both be non-null.
    Check.checkNotNull(expression);
    String expressionString = expression.getExpression();
    Check.checkNotNull(expressionString);
    
    // Create a constant boolean expression ...
    
    Double constantValue = 
        this.prvExpressionEvaluator.computeValue(expressionString);
    
    // A computable expression becomes a constant: zero is false and any other value is true, so 0
    // gives false and 2.5 gives true. In that case no macros are resolved and no tag is looked up.
    if (constantValue != null) {
      return this.gpFactory
          .createConstantExpressionBool(
              type, 
              constantValue != 0,
              covMetrics);
    }
    
    // Create an expression with resolved macros
    
    String resolvedExpressionString = 
        this.prvExpressionEvaluator.resolveMacros(expressionString);
    
    // A non-constant expression is identified by its index in the universal pattern, which must be
    // at least Arguments.MIN_EXPRESSION_TAG.
    int expressionTag = this.universalPattern.getIndexOfExpression(expression);
    Verify.verifyState(expressionTag >= Arguments.MIN_EXPRESSION_TAG);
    
    return this.gpFactory
        .createExpressionBool(
            type, 
            resolvedExpressionString, 
            expressionTag,
            covMetrics);
  }
  
  
  //////////////////////////////////////////////////////////////////////////////
  // Factory and auxillary methods for GP Time Expressions
  ////
  
  private GpExpressionTimeInterval createDelayDuration(
      Interval<TimingExpression> interval) {
    
    GpExpressionTimeType typeLb = 
        GpExpressionTimeType.OBS_DURATION_LB;
    
    GpExpressionTimeType typeUb =
        GpExpressionTimeType.OBS_DURATION_UB;

    return createGpExpressionTimeInterval(
        typeLb, 
        typeUb,
        interval, 
        false);
  }
  
  private GpExpressionTimeInterval createWaitDuration(
      Interval<TimingExpression> interval) {

    GpExpressionTimeType typeLb = 
        GpExpressionTimeType.WAIT_DURATION_LB;
    
    GpExpressionTimeType typeUb =
        GpExpressionTimeType.WAIT_DURATION_UB;

    // Only the upper bound of a wait interval requests tolerance.
    boolean requiresToleranceUb = true;
    return createGpExpressionTimeInterval(
        typeLb,
        typeUb,
        interval, 
        requiresToleranceUb);
  }
  
  private GpExpressionTimeInterval createObsDuration(
      Interval<TimingExpression> interval) {

    GpExpressionTimeType typeLb = 
        GpExpressionTimeType.OBS_DURATION_LB;
    
    GpExpressionTimeType typeUb =
        GpExpressionTimeType.OBS_DURATION_UB;
    
    boolean requiresToleranceUb = true;
    return createGpExpressionTimeInterval(
        typeLb, 
        typeUb,
        interval, 
        requiresToleranceUb);
  }
  
  private GpExpressionTimeInterval createGpExpressionTimeInterval(
      GpExpressionTimeType typeLb,
      GpExpressionTimeType typeUb,
      Interval<TimingExpression> interval,
      boolean requiresToleranceUb) {
    
    // Lower bounds never request tolerance; only the upper bound follows the caller's flag.
    boolean requiresToleranceLb = false;
    return this.gpFactory
        .createExpressionTimeInterval(
            createGpExpressionTime(
                typeLb,
                interval.getLower(),
                requiresToleranceLb),
            createGpExpressionTime(
                typeUb,
                interval.getUpper(),
                requiresToleranceUb));
  }
  
  private GpExpressionTime createGpExpressionTime(
      GpExpressionTimeType type,
      TimingExpression timingExpression,
      boolean requiresTolerance) {
    
    Check.checkNotNull(timingExpression);
    
    // An infinite timing expression returns before its rounded step expression is read.
    if (timingExpression.isInfinite()) {
      return this.gpFactory.createPosInfExpressionTime(type);
    }
    
    // The rounded expression in steps is used, so constant values here count steps.
    String expressionString = 
        timingExpression
        .getRoundedExpressionInStep()
        .getExpression();
    
    Check.checkNotNull(expressionString);
    
    Double constantValue = 
        this.prvExpressionEvaluator.computeValue(expressionString);
    
    // A computed positive infinity also becomes the positive-infinity time, the same as an
    // infinite timing expression.
    if (constantValue != null && constantValue == Double.POSITIVE_INFINITY) {
      return this.gpFactory.createPosInfExpressionTime(type);
    }
    
    // Only constants in [0, Arguments.TIME_MAX_VALUE] become constant times through longValue, so
    // 4.0 gives 4. A computed constant outside that range, or NaN, falls through and is built as a
    // tagged non-constant expression.
    if (constantValue != null 
      && constantValue >= 0
      && constantValue <= Arguments.TIME_MAX_VALUE) {
      
      return this.gpFactory
          .createConstantExpressionTime(
              type,
              constantValue.longValue(),
              requiresTolerance);
    }
    
    // Create a non-constant time expression ...
    
    String resolvedExpressionString = 
        this.prvExpressionEvaluator.resolveMacros(expressionString);
    
    // As with Boolean expressions, the tag is the timing expression's index in the universal
    // pattern and must be at least the minimum tag.
    int expressionTag = this.universalPattern.getIndexOfExpression(timingExpression);
    Verify.verifyState(expressionTag >= Arguments.MIN_EXPRESSION_TAG);
    
    return this.gpFactory
        .createExpressionTime(
            type, 
            resolvedExpressionString, 
            expressionTag,
            requiresTolerance);
  }
  
}
