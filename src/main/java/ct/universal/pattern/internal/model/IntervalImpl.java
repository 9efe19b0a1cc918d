/*
 * Holds an interval of two bounds of generic type T, each with its own defined flag, plus an
 * expanded flag, all persisted through JAXB. Bounds that are ExpressionImpl are copied on entry so
 * the interval owns its own instance, and any bound that has an error handler is registered as a
 * child of the interval's handler. The three-bound constructor, both setters, collapsing and
 * post-load initialization all re-run three consistency rules: bound order, infinite bounds and
 * presence of both bounds. After JAXB loading, recursivelyInitializeAfterLoad must be called so
 * children are registered, the expressions get a parser and the rules are evaluated.
 */
package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.ActivationMode;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.HasErrorHandler;
import ct.universal.pattern.model.StartupType;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;

import java.util.Map;
import java.util.Optional;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * <p>
 * Default implementation of {@link Interval} with additional
 * {@link ct.universal.pattern.model.listeners.ErrorListener} functionality for instances of
 * internal use.
 *
 * @param <T> Type of expression as encapsulated by {@link TerminalParameter} and
 *            {@link Expression}.
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class IntervalImpl<T> implements IntervalExt<T> {
	
	/**
	 * Persisted as an XML attribute; the four-argument constructor sets it to true and the
	 * single-value constructor sets it to false.
	 */
	@XmlAttribute
	private boolean expanded = false;
	
	// Lower bound
	@XmlAttribute
	private boolean lowerDefined = false;
	/**
	 * The element name records the bound's runtime type so unmarshalling restores the same class,
	 * e.g. a TimingExpressionImpl lower bound is written as lower_timingExpression.
	 */
	@XmlElements(value = {
		    @XmlElement(name = "lower_string", type = String.class),
		    @XmlElement(name = "lower_expression", type = ExpressionImpl.class),
		    @XmlElement(name = "lower_timingExpression", type = TimingExpressionImpl.class),
		    @XmlElement(name = "lower_startupType", type = StartupType.class),
		    @XmlElement(name = "lower_activationMode", type = ActivationMode.class)
		})
	private T lower = null;
	
	// Upper bound
	@XmlAttribute
	private boolean upperDefined = false;
	/**
	 * Same type-to-element mapping as the lower bound, with upper_ prefixes.
	 */
	@XmlElements(value = {
		    @XmlElement(name = "upper_string", type = String.class),
		    @XmlElement(name = "upper_expression", type = ExpressionImpl.class),
		    @XmlElement(name = "upper_timingExpression", type = TimingExpressionImpl.class),
		    @XmlElement(name = "upper_startupType", type = StartupType.class),
		    @XmlElement(name = "upper_activationMode", type = ActivationMode.class)
		})
	private T upper = null;
	
	// Helper 
	@XmlTransient
	private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);
	
	/* DEFAULT CONSTRUCTOR FOR JAXB */
	protected IntervalImpl() {
		// JAXB fills the fields only after this constructor returns, so both bounds are still null
		// here and nothing is registered; recursivelyInitializeAfterLoad calls initialize again
		// once the fields are set.
		initialize();
	}
	
	/**
     * Creates an {@link IntervalImpl} instance with the given values.
     */
    public IntervalImpl(final boolean expanded,
    		final boolean lowerDefined,
            final T lower,
            final boolean upperDefined,
            final T upper) {
    	this.expanded = expanded;
        this.lowerDefined = lowerDefined;
        // ExpressionImpl bounds are copied, and the copy re-parses through the source's parser, so
        // later edits to the caller's instance do not change this interval; other types are stored
        // as given.
        this.lower = (lower instanceof ExpressionImpl) ? (T) ((ExpressionImpl) lower).copy() : lower;
        this.upperDefined = upperDefined;
        this.upper = (upper instanceof ExpressionImpl) ? (T) ((ExpressionImpl) upper).copy() : upper;
        // Runs after the copies are made so the handler registers the interval's own bound
        // instances rather than the caller's.
        initialize();
        // All three rules are evaluated once here so the handler reflects the initial bounds
        // without waiting for a later change.
        checkIntervalBoundRelation();
        checkIntervalBoundInfinite();
        checkBoundsPresent();
    }
	
	   /**
     * Creates an {@link IntervalImpl} instance with the given values. This is
     * the same as calling
     * {@link #IntervalImpl(boolean,boolean,Object,boolean,Object)} with the first
     * argument set to true.
     */
    public IntervalImpl(final boolean lowerDefined,
            final T lower,
            final boolean upperDefined,
            final T upper) {
    	// Delegates with expanded set to true.
    	this(true,lowerDefined,lower,upperDefined,upper);
        
    }

    /**
     * Creates a collapsed {@link IntervalImpl} with both bounds set to the given value.
     * 
     * @param value the value of both bounds
     */
    public IntervalImpl(T value) {
        // Produces a collapsed interval with both bounds defined; for an ExpressionImpl value each
        // bound receives its own copy, giving two distinct instances with equal strings.
        this(false,true, value, true, value);
    }

	// Adds this instance as child to the expressions.
	void initialize() {
	    // Only bounds implementing HasErrorHandler become children; bounds that do not, such as a
	    // String, are skipped.
	    if (this.lower instanceof HasErrorHandler) {
	        getErrorHandler().addChild(((HasErrorHandler) this.lower));
	    }
	    if (this.upper instanceof HasErrorHandler) {
	        getErrorHandler().addChild(((HasErrorHandler) this.upper));
	    }
	}
  
  /** {@inheritDoc}. */
  @Override
  public ErrorHandlerImpl getErrorHandler() {
      return this.errorHandler;
  }
  
  /** {@inheritDoc}. */
  @Override
  public boolean isExpanded() {
      return this.expanded;
  }
  
  /** {@inheritDoc}. */
  @Override
  public boolean isLowerDefined() {
      return this.lowerDefined;
  }
  
  /** {@inheritDoc}. */
  @Override
  public boolean isUpperDefined() {
      return this.upperDefined;
  }

  /** {@inheritDoc}. */
  @Override
  public T getLower() {
      return this.lower;
  }
  
  /** {@inheritDoc}. */
  @Override
  public T getUpper() {
      return this.upper;
  }
  
  /** Sets the lower bound; a null value makes it undefined. */
  public void setLower(final T lower) {
      // The old bound is unregistered before being replaced so the handler stops tracking it.
      if (this.lower instanceof HasErrorHandler) {
          getErrorHandler().removeChild(((HasErrorHandler) this.lower));
      }
      // A null argument marks the bound undefined, which then violates MISSING_INTERVAL_BOUND in
      // checkBoundsPresent.
      this.lowerDefined = (lower != null);
      this.lower = (lower instanceof ExpressionImpl) ? (T) ((ExpressionImpl) lower).copy() : lower;
      if (this.lower instanceof HasErrorHandler) {
          getErrorHandler().addChild(((HasErrorHandler) this.lower));
      }
      // Changing one bound can affect every rule, so all three are re-run.
      checkIntervalBoundRelation();
      checkIntervalBoundInfinite();
      checkBoundsPresent();
  }
  
  /** Sets the upper bound; a null value makes it undefined. */
  public void setUpper(final T upper) {
      // Mirrors setLower for the upper bound.
      if (this.upper instanceof HasErrorHandler) {
          getErrorHandler().removeChild(((HasErrorHandler) this.upper));
      }
      this.upperDefined = (upper != null);
      this.upper = (upper instanceof ExpressionImpl) ? (T) ((ExpressionImpl) upper).copy() : upper;
      if (this.upper instanceof HasErrorHandler) {
          getErrorHandler().addChild(((HasErrorHandler) this.upper));
      }
      checkIntervalBoundRelation();
      checkIntervalBoundInfinite();
      checkBoundsPresent();
  }
  
  /** {@inheritDoc}. */
  @Override
  public void collapseAndSetBothBoundsToUpper() {
      // Only the lower bound is replaced; the upper bound stays registered as a child.
      if (this.lower instanceof HasErrorHandler) {
          getErrorHandler().removeChild(((HasErrorHandler) this.lower));
      }
      this.expanded = false;
      // The lower flag mirrors the upper one, so an undefined upper leaves both undefined and
      // MISSING_INTERVAL_BOUND violated.
      this.lowerDefined = this.upperDefined;
      // An ExpressionImpl upper is copied so the two bounds do not share one instance; any other
      // type is shared by reference.
      this.lower = (this.upper instanceof ExpressionImpl) ? (T) ((ExpressionImpl) this.upper).copy() : this.upper;
      if (this.lower instanceof HasErrorHandler) {
          getErrorHandler().addChild(((HasErrorHandler) this.lower));
      }
      checkIntervalBoundRelation();
      checkIntervalBoundInfinite();
      checkBoundsPresent();
  }
  
  /** {@inheritDoc}. */
  @Override
  public void expand() {
      // Only the flag changes; the bounds are untouched and no rules are re-run.
      this.expanded = true;
  }
  
  /** {@inheritDoc}. */
  @Override
  public void updateUpEventKeywords(final Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword) {
      {
          // Each bound that is an Expression rewrites and re-parses its own keywords; a null or
          // non-expression bound fails the instanceof test and is left unchanged.
          T lower = getLower();
          if (lower instanceof Expression) {
              ((ExpressionExt) lower).updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
          }
      }
      {
          T upper = getUpper();
          if (upper instanceof Expression) {
              ((ExpressionExt) upper).updateUpEventKeywords(oldEventKeywordToNewEventKeyword);
          }
      }
  }
  
  /** {@inheritDoc}. */
  @Override
  public void recursivelyInitializeAfterLoad(
          final ExpressionParser expressionParser,
          boolean onlyReparse) {
      // With onlyReparse true, child registration is skipped and the flag is only passed down to
      // the bounds.
      if (!onlyReparse) {
          initialize();
      }
      // Lower bound.
      if (isLowerDefined()) {
          // Bounds are initialized only when their defined flag is set; each receives the parser
          // it needs to parse its string.
          T lower = getLower();
          if (lower instanceof RecursivelyInitializable) {
              ((RecursivelyInitializable) lower).recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
          }
      }
      // Upper bound
      if (isUpperDefined()) {
          T upper = getUpper();
          if (upper instanceof RecursivelyInitializable) {
        	  ((RecursivelyInitializable) upper).recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
          }
      }
      // The rules run after the bounds have been re-parsed because the relation and infinity
      // checks read parsed values.
      checkIntervalBoundRelation();
      checkIntervalBoundInfinite();
      checkBoundsPresent();
  }

  /* *************************************************************
   * Consistency Rules
   ************************************************************* */
  
  @ConsistencyRule
  protected void checkIntervalBoundRelation() {
      // The rule holds unless both bounds are TimingExpressionImpl with constant values and lower
      // exceeds upper; e.g. a lower constant of 5 and an upper constant of 3 give 5 > 3, so the
      // rule is marked violated.
      boolean consistent = true;
      if (isLowerDefined() && isUpperDefined()) {
          T lower = getLower();
          T upper = getUpper();
          if (lower instanceof TimingExpressionImpl
              && upper instanceof TimingExpressionImpl) {

        	  // Both values are requested in the lower bound's time unit so they are compared on
        	  // one scale.
        	  TimeUnit commonTimeUnit = ((TimingExpression) lower).getTimeUnit();
              
              Optional<Number> lowerValue = ((TimingExpressionImpl) lower).getValueIfConstant(commonTimeUnit);
              Optional<Number> upperValue = ((TimingExpressionImpl) upper).getValueIfConstant(commonTimeUnit);
              // If either bound is not constant, no comparison is made and the rule counts as
              // satisfied.
              if (lowerValue.isPresent() && upperValue.isPresent()) {
                  if (lowerValue.get().doubleValue() > upperValue.get().doubleValue()) {
                      consistent = false;
                  }
              }
          }
      }
      // The handler flag means violated, hence the negation.
      getErrorHandler().setState(
              UPConsistencyRuleType.INTERVAL_BOUND_RELATION,
              !consistent);
  }
  
  /**
   * A lower bound counts as infinite if it is flagged infinite or if its constant value is an
   * infinite double; the rule fails only when an infinite lower bound has a missing or finite
   * upper bound.
   */
  @ConsistencyRule
  protected void checkIntervalBoundInfinite() {
    // lower bound; only timing expressions can be infinite
    boolean isLowerInfinite = false;
    if (isLowerDefined() && getLower() instanceof TimingExpression) {
      T lower = getLower();
      TimingExpression timingExpression = (TimingExpression) lower;
      isLowerInfinite = timingExpression.isInfinite();
      // Empty strings skip the constant lookup, and a null constant, as for a non-constant
      // expression, counts as finite.
      if (!isLowerInfinite && !timingExpression.getExpression().isEmpty()) {
        // if the expression has content, check if its constant value is equivalent to infinity
        Number value = timingExpression.getParsedExpression().getConstantValue();
        isLowerInfinite = value != null && Double.isInfinite(value.doubleValue());
      }
    }

    if (isLowerInfinite) {
      // An infinite lower bound with no upper bound is a violation.
      if (!isUpperDefined()) {
        getErrorHandler().setState(UPConsistencyRuleType.INTERVAL_BOUNDS_INFINITE, true);
        return; // violated
      }
      // check if the upper bound is infinite
      T upper = getUpper();
      boolean isUpperInfinite = false;
      // An upper bound that is not a TimingExpression cannot be infinite, so it fails the check
      // below.
      if (upper instanceof TimingExpression) {
        TimingExpression timingExpression = (TimingExpression) upper;
        isUpperInfinite = timingExpression.isInfinite();
        if (!isUpperInfinite && !timingExpression.getExpression().isEmpty()) {
          // if the expression has content, check if its constant value is equivalent to infinity
          Number value = timingExpression.getParsedExpression().getConstantValue();
          isUpperInfinite = value != null && Double.isInfinite(value.doubleValue());
        }
      }
      if (!isUpperInfinite) {
        getErrorHandler().setState(UPConsistencyRuleType.INTERVAL_BOUNDS_INFINITE, true);
        return; // violated
      }
    }
    // Reached when the lower bound is finite or both bounds are infinite.
    getErrorHandler().setState(UPConsistencyRuleType.INTERVAL_BOUNDS_INFINITE, false);
  }

  /**
   * The rule is violated if either defined flag is false, e.g. after setUpper(null).
   */
  @ConsistencyRule
  protected void checkBoundsPresent() {
      boolean consistent = true;
      if (!isLowerDefined() || !isUpperDefined()) {
          consistent = false;
      }
      getErrorHandler().setState(
              UPConsistencyRuleType.MISSING_INTERVAL_BOUND,
              !consistent);
  }
  
}
