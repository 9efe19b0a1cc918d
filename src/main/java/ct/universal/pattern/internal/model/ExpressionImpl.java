package ct.universal.pattern.internal.model;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParseError;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.ConsistencyRule;
import ct.universal.pattern.model.listeners.ErrorListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * <p>
 * Expression.
 * 
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlSeeAlso(value = {TimingExpressionImpl.class})
public class ExpressionImpl implements ExpressionExt {
    
    // Expression definition
    @XmlElement
    private String expression = null;

    // Helper
    @XmlTransient
    private Set<UpEventKeyword> usedUpEventKeywords = null;
    // Transient, so it is rebuilt with this instance as owner whenever the object is created,
    // including by JAXB.
    @XmlTransient
    private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);
    // Not serialized; after loading it stays null until recursivelyInitializeAfterLoad sets it,
    // and every parse needs it.
    @XmlTransient
    protected ExpressionParser expressionParser;
    // Holds the result of the most recent parse. Any method that parses overwrites it, including
    // getValueIfConstant.
    @XmlTransient
    private ParsedExpression parsedExpression;

    /* DEFAULT CONSTRUCTOR FOR JAXB */
    protected ExpressionImpl() {
    }

    /** 
     * Creates an empty expression using the given parser.
     *
     * @param expressionParser parser used for this expression
     */
    public ExpressionImpl(final ExpressionParser expressionParser) {
        // The expression string stays null and nothing is parsed, so no error state is set yet.
        this.expressionParser = expressionParser;
    }
    
    /** 
     * Creates an expression from the given string and parses it.
     *
     * @param expression expression string
     * @param expressionParser parser used for this expression
     */
    public ExpressionImpl(
            final String expression,
            final ExpressionParser expressionParser) {
        this(expressionParser);
        this.expression = expression;
        // Parses at once so the parse error and warning states are set as soon as the object
        // exists.
        checkNoParseErrors();
    }
    
    /** Returns a new expression with the same string and parser. */
    public ExpressionImpl copy() {
        // The copy parses the string again and gets its own error handler. Parsed state and
        // keywords are not shared with this instance.
        return new ExpressionImpl(this.expression, this.expressionParser);
    }
    
    /** {@inheritDoc}. */
    @Override
    public ErrorHandlerImpl getErrorHandler() {
        return errorHandler;
    }

    /** {@inheritDoc}. */
    @Override
    public String getExpression() {
        return expression;
    }
    
    /**
     * If this Expression references any UpEventKeyword in the given set.
     * If the used keywords are not known yet, the expression is parsed first and its keywords are checked.
     *
     * @param keywords keywords to look for
     * @return true if any of the keywords is used
     */
    private boolean usesAnyKeyword(final Set<UpEventKeyword> keywords) {
        if (usedUpEventKeywords == null) {
            checkNoParseErrors();
            if (usedUpEventKeywords == null) {
                return false;
            }
        }
        return !Collections.disjoint(usedUpEventKeywords, keywords);
    }

    
    /** {@inheritDoc}. */
    @Override
    public void updateUpEventKeywords(
            final Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword) {
        
        // Only performed when the expression has a parse error or when any of the keywords inside the expression are outdated.
        if (getErrorHandler().isRuleViolated(UPConsistencyRuleType.EXPRESSION_NO_PARSE_ERROR) || usesAnyKeyword(oldEventKeywordToNewEventKeyword.keySet())) {
            // Translation starts from a fresh parse of the current string, not from a cached
            // result that may be stale.
            this.parsedExpression = this.expressionParser.parse(getExpression());
            ParsedExpression translatedExpression = this.parsedExpression.getTranslatedExpression(oldEventKeywordToNewEventKeyword);
            this.expression = translatedExpression.getExpressionString();
            this.parsedExpression = translatedExpression;
            // Cleared so the old keyword set cannot outlive the old string. For an infinite timing
            // expression the check below does not refill it.
            this.usedUpEventKeywords = null;
            checkNoParseErrors(); // Parses the expression and updates usedUpEventKeywords.
        }
    }
    
    /** {@inheritDoc}. */
    @Override
    public void recursivelyInitializeAfterLoad(
            final ExpressionParser expressionParser,
            boolean onlyReparse) {
        // The parser must be set before the check below, which parses with it.
        this.expressionParser = expressionParser;
        
        // This performs the parsing.
        checkNoParseErrors();
    }
    
    /* ****************************************************************
     * Getters and setters
     **************************************************************** */
    
    /** {@inheritDoc}. */
    @Override
    public ExpressionParser getExpressionParser() {
        return expressionParser;
    }
    
    public void setExpressionParser(ExpressionParser exprParser) {
        expressionParser = exprParser;
    }
    
    @Override
    public void setExpression(String expr) {
        // Does not reparse. The cached parse, keyword set and error states keep describing the old
        // string until a check runs.
        expression = expr;
    }

    /** 
     * Note that this result may be outdated with respect to the {@link ErrorHandler}. The handler must be checked for parse errors prior to using its result.
     *
     * {@inheritDoc}
     */
    @Override
    public ParsedExpression getParsedExpression() {
        return parsedExpression;
    }
    
    /* ****************************************************************
     * Consistency Rules
     **************************************************************** */
    
    @ConsistencyRule
    @Override
    public void checkNoParseErrors() {
        // An infinite timing expression is never parsed. The cached parse, the keyword set and the
        // warning state keep their previous values.
        if (this instanceof TimingExpressionImpl && ((TimingExpressionImpl) this).isInfinite()) { // This is an infinite TimingExpression, which has no parse error.
            getErrorHandler().setState(
                    UPConsistencyRuleType.EXPRESSION_NO_PARSE_ERROR,
                    false,
                    "",
                    Collections.emptyList());
        } else { // Other Expressions or finite TimingExpressions.
            this.parsedExpression = this.expressionParser.parse(getExpression());
            List<ParseError> parseErrors = this.parsedExpression.getParseErrors();
            // State [EXPRESSION_NO_PARSE_ERROR]
            List<ParseError> errors = parseErrors.stream()
                    .filter(er -> er.getSeverity() == ErrorListener.Severity.ERROR.toString())
                    .collect(Collectors.toList());
            // Copied into a set owned by this instance; the disjoint test in usesAnyKeyword relies
            // on it.
            this.usedUpEventKeywords = new HashSet<>(this.parsedExpression.getUsedUpEventKeywords());
            // The message is empty when there are no errors, so a cleared state carries no text.
            getErrorHandler().setState(
                UPConsistencyRuleType.EXPRESSION_NO_PARSE_ERROR,
                !errors.isEmpty(),
                (errors.isEmpty() ? "" : UPConsistencyRuleType.EXPRESSION_NO_PARSE_ERROR.getMessage()),
                errors);
            // State [EXPRESSION_NO_PARSE_WARNING]
            List<ParseError> warnings = parseErrors.stream()
                    .filter(er -> er.getSeverity() == ErrorListener.Severity.WARNING.toString())
                    .collect(Collectors.toList());
            getErrorHandler().setState(
                    UPConsistencyRuleType.EXPRESSION_NO_PARSE_WARNING,
                    !warnings.isEmpty(),
                    (warnings.isEmpty() ? "" : UPConsistencyRuleType.EXPRESSION_NO_PARSE_WARNING.getMessage()),
                    warnings);
        }
    }
    
    @ConsistencyRule
    protected void checkNoForwardReferences(final int maxAllowedPhase) {
        if (usedUpEventKeywords == null) {
            // Fills the keyword set on first use.
            checkNoParseErrors();
        }
        
        // A keyword whose phase ID is above maxAllowedPhase is a forward reference. With max 2, a
        // keyword in phase 3 violates the rule and one in phase 2 does not.
        boolean foundForwardReference = this.usedUpEventKeywords.stream()
                .anyMatch(keyword -> keyword.getReferencedPhaseID() > maxAllowedPhase);
        boolean consistent = !foundForwardReference;

        getErrorHandler().setState(
                UPConsistencyRuleType.NO_FORWARD_REFERENCING_EVENTS,
                !consistent);
    }
    
    /** 
     * Checks if the expression is constant, if so, returns the value.
     * 
     * this method does not ensure that the expression is valid, it assumes that the parse errors
     * are checked somewhere else
     *
     * @return the constant value, or empty if the expression is not constant
     */
    protected Optional<Number> getValueIfConstant() {
        // Parses afresh instead of using the cached result, and replaces the cache with this
        // parse.
        this.parsedExpression = this.expressionParser.parse(getExpression());
        boolean constant = this.parsedExpression.isConstant();
        if (constant) {
            Number constantValue = this.parsedExpression.getConstantValue();
            return Optional.of(constantValue);
        }
        return Optional.empty();
    }

}
