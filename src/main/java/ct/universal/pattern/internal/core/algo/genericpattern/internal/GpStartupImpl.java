package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionBool;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpStartup;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * Start-up expression in one of three modes. The public constructors pass durationN only for
 * AFTER_N_STEPS and eventR only for AFTER_REACHING_R, leaving the other field null.
 */
public class GpStartupImpl implements GpStartup
{
  /** The mode. May not be {@code null}. */
  private final Mode mode;

  /** The durationN. May be {@code null} if, and only if, the mode is not {@link Mode#AFTER_N_STEPS}. */
  private final GpExpressionTime durationN;

  /** The eventR. May be {@code null} if, and only if, the mode is not {@link Mode#AFTER_REACHING_R}. */
  private final GpExpressionBool eventR;

  /** The formatted string service. May not be {@code null}. */
  private final FormattedStringService formattedStringService; 

  
  /**
   * Creates a start-up expression that applies immediately.
   */
  protected GpStartupImpl(final FormattedStringService formattedStringService)
  {
    this(Mode.IMMEDIATE, null, null, formattedStringService);
  }
  
  
  /**
   * Creates a start-up expression that applies after N steps.
   * 
   * The arguments may not be {@code null}.
   */
  protected GpStartupImpl(final GpExpressionTime durationN, final FormattedStringService formattedStringService)
  {
    this(Mode.AFTER_N_STEPS, durationN, null, formattedStringService);
  }

  /**
   * Creates a start-up expression that applies after reaching the event R.
   * 
   * The arguments may not be {@code null}.
   */
  protected GpStartupImpl(final GpExpressionBool eventR, final FormattedStringService formattedStringService)
  {
    this(Mode.AFTER_REACHING_R, null, eventR, formattedStringService);
  }
  
  /**
   * The private real constructor which handles all cases and sets the fields correspondingly.
   */
  private GpStartupImpl(
    final Mode mode,
    final GpExpressionTime durationN,
    final GpExpressionBool eventR,
    final FormattedStringService formattedStringService)
  {
    Check.checkNotNull(mode);
    // This is an implication: AFTER_N_STEPS requires durationN, and other modes accept either
    // value. The null for unused fields comes from the delegating constructors.
    Check.checkArgument(mode != Mode.AFTER_N_STEPS || durationN != null);
    Check.checkArgument(mode != Mode.AFTER_REACHING_R || eventR != null);
    Check.checkNotNull(formattedStringService);
    
    this.mode = mode;
    this.durationN = durationN;
    this.eventR = eventR;
    this.formattedStringService = formattedStringService;
  }

  @Override public Mode getMode()
  {
    return this.mode;
  }

  @Override public GpExpressionTime getDurationN()
  {
    // Throws if the mode is not AFTER_N_STEPS, because the field is then null. Callers should
    // check getMode() first.
    Check.checkStateNotNull(this.durationN);
    return this.durationN; 
  }

  @Override public GpExpressionBool getEventR()
  {
    Check.checkStateNotNull(this.eventR);
    return this.eventR; 
  }
  
  

  
  @Override
  public String getFormattedString()
  {
    // The builder comes from the service, so indentation and line layout follow that service.
    final FormattedStringBuilder formattedStringBuilder = this.formattedStringService.createBuilder();
    this.getFormattedString(formattedStringBuilder);
    return formattedStringBuilder.toString();
  }

  
  @Override
  public void getFormattedString(final FormattedStringBuilder formattedStringBuilder)
  {
    formattedStringBuilder.appendLine("Startup:");
    formattedStringBuilder.increaseIndent();
    formattedStringBuilder.appendLine("mode:      " + this.getMode().toString());

    // For AFTER_N_STEPS the output is "Startup:", then indented lines "mode:      AFTER_N_STEPS"
    // and "durationN: ...". IMMEDIATE prints only the mode line.
    if (this.getMode() == Mode.IMMEDIATE)
    {
      // nothing more to print
    }
    else if (this.getMode() == Mode.AFTER_N_STEPS)
    {
      formattedStringBuilder.appendLine("durationN: " + this.getDurationN().getFormattedString());
    }
    else if (this.getMode() == Mode.AFTER_REACHING_R)
    {
      formattedStringBuilder.appendLine("eventR:    " + this.getEventR().getFormattedString());
    }
    else
    {
      // Reached only if Mode gains a constant not handled above.
      throw new UnhandledCaseException(this.getMode().toString());
    }
    
    // Restores the indentation raised above, so the caller's builder continues at its earlier
    // level.
    formattedStringBuilder.decreaseIndent();
  }
}
