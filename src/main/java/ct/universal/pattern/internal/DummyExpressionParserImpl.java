/*
 * Implements ExpressionParser by inspecting strings instead of parsing them. The parse methods
 * wrap the raw text in ParsedExpressionImpl or ParsedTimingExpressionImpl, which answer from
 * string checks: a constant is whatever Double.parseDouble accepts, two fixed texts yield parse
 * errors, and one fixed text reports a used event keyword. Keywords made by
 * introduceUpEventKeyword are recorded in the keywords set, and removeUpEventKeyword requires them
 * to be there. Translations rewrite the text token by token, and timing expressions convert
 * between time units through each unit's multiplier against seconds.
 */
package ct.universal.pattern.internal;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Range;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ParseError;
import ct.universal.pattern.ParsedExpression;
import ct.universal.pattern.ParsedTimingExpression;
import ct.universal.pattern.Scope;
import ct.universal.pattern.Token;
import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.TimeUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DummyExpressionParserImpl implements ExpressionParser {
    
    /**
     * Holds the keywords introduced and not yet removed. Membership uses UpEventKeywordImpl.equals
     * and hashCode over all four fields, so keywords equal in name, phase, event type and phase
     * type count as one entry.
     */
    Set<UpEventKeywordImpl> keywords = new HashSet<>();

    /**
     * An immutable value describing an event keyword. Equality covers all four fields, which is
     * what lets removal find an equal instance in the keywords set.
     */
    public class UpEventKeywordImpl implements UpEventKeyword {

        private final String name;
        private final int referencedPhaseID;
        private final UpEventType keywordType;
        private final UpPhaseType phaseType;

        public UpEventKeywordImpl(String name, int referencedPhaseID, UpEventType keywordType, UpPhaseType phaseType) {
            this.name = name;
            this.referencedPhaseID = referencedPhaseID;
            this.keywordType = keywordType;
            this.phaseType = phaseType;
        }

        @Override
        public String getName() {return name;}

        @Override
        public int getReferencedPhaseID() {
            return referencedPhaseID;
        }

        @Override
        public UpEventType getKeywordType() {
            return keywordType;
        }

        @Override
        public UpPhaseType getPhaseType() {
            return phaseType;
        }

        @Override
        public boolean equals(Object other) {
            // Only another UpEventKeywordImpl can be equal. Every field is compared through
            // Objects.equal, so null names or types compare equal to null.
            if(other != null && other instanceof UpEventKeywordImpl){
                UpEventKeywordImpl o = (UpEventKeywordImpl) other;
                return Objects.equal(o.keywordType, keywordType)
                        && Objects.equal(o.name, name)
                        && Objects.equal(o.phaseType, phaseType)
                        && Objects.equal(o.referencedPhaseID, referencedPhaseID);
            }
            else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields compared in equals, keeping hash-based sets and maps
            // consistent with equality.
            return Objects.hashCode(keywordType, name, phaseType, referencedPhaseID);
        }
    }

    /**
     * Every instance reports severity "ERROR" and the closed range 10 to 20, whatever its message
     * says.
     */
    public class ParseErrorImpl implements ParseError {

        final String message;

        public ParseErrorImpl(String message){
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getSeverity() {
            return "ERROR";
        }

        @Override
        public Range<Integer> getErrorRangeInExpressionString() {
            return Range.closed(10, 20);
        }
    }

    public class ParsedExpressionImpl implements ParsedExpression {

        final String expression;

        public ParsedExpressionImpl(String expression) {
            this.expression = expression;
        }

        /**
         * True exactly when Double.parseDouble accepts the text. For example, "2.5", " 3 "
         * (surrounding whitespace is trimmed), "1e3", "NaN" and "Infinity" are constants, while
         * "2*3" is not. A null expression raises NullPointerException, which is not caught here.
         */
        @Override
        public boolean isConstant() {
            try {
                Double.parseDouble(expression);
                return true;
            }
            catch(NumberFormatException e){
                return false;
            }
        }

        @Override
        public Number getConstantValue() {
            // Requires isConstant() to be true; otherwise NumberFormatException propagates. The
            // double is autoboxed, so callers always receive a Double.
            double value = Double.parseDouble((expression));
            return value;
        }

        @Override
        public List<ParseError> getParseErrors() {
            // Only two fixed texts produce errors: "hello world" yields one error per word. Every
            // other text yields an empty list.
            if (("hello world").equals(expression)){
                return Arrays.asList(new ParseErrorImpl("Unknown identifier 'hello'"), new ParseErrorImpl("Unknown identifier 'world'"));
            }
            if (("").equals(expression)){
                return Arrays.asList(new ParseErrorImpl("Empty Expression"));
            }
            else {
                return Collections.emptyList();
            }
        }

        @Override
        public String getExpressionString() {
            return expression;
        }

        @Override
        public Set<UpEventKeyword> getUsedUpEventKeywords() {
            // Only this exact text reports a keyword, namely the start event of trigger phase 2.
            // Its name matches what introduceUpEventKeyword builds for phase index 2 and
            // START_EVENT.
            if (("timeSince(phase_2_start_event)").equals(expression)){
                return new HashSet<>(Arrays.asList(new UpEventKeywordImpl("phase_2_start_event", 2, UpEventKeyword.UpEventType.START_EVENT, UpEventKeyword.UpPhaseType.TRIGGER)));
            }
            else {
                return Collections.emptySet();
            }
        }

        /**
         * Maps old keyword names to new ones, with a null new keyword mapping to an empty name. It
         * then splits the text on single spaces and swaps each token that equals an old name
         * exactly. For example, "a + phase_1_start_event" with phase_1_start_event mapped to
         * phase_2_start_event becomes "a + phase_2_start_event ", always with a trailing space. A
         * token such as "timeSince(phase_1_start_event)" is not swapped, because the whole token
         * must match.
         */
        protected String translate(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNew){
            Map<String, String> translationMap = new HashMap<>();
            oldUpEventKeywordToNew.forEach((oldKeyword, newKeyword) ->
                    translationMap.put(oldKeyword.getName(), (newKeyword != null ? newKeyword.getName() : "")));
            String[] tokens = expression.split(" ");
            StringBuffer sb = new StringBuffer();
            for (String token : tokens){
                String translatedToken = translationMap.getOrDefault(token, token);
                sb.append(translatedToken);
                sb.append(" ");
            }
            return sb.toString();
        }

        @Override
        public ParsedExpression getTranslatedExpression(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNew) {
            // Returns a new object; this expression's text is left unchanged.
            return new ParsedExpressionImpl(translate(oldUpEventKeywordToNew));
        }

        @Override
        public Set<String> getUsedVariableNames(boolean ignoreSignalsInTimeRelatedFunctions) {
            return null;
        }

        @Override
        public Set<String> getUsedFunctionNames() {
            return null;
        }

        @Override
        public List<Token> getTokenList() {
            return new ArrayList<>();
        }

        @Override
        public List<ParseError> getParseErrors(String expressionText) {
            return null;
        }

        @Override
        public Set<String> getUsedMacros() {
            return null;
        }

        @Override
        public Set<String> getUsedVariableNamesUnpackMacros(boolean ignoreSignalsInTimeRelatedFunctions) {
            return null;
        }

        @Override
        public Set<String> getUsedFunctionNamesUnpackMacros() {
            return null;
        }

        @Override
        public ParsedExpression getTranslatedExpression(String oldIdentifier, String newIdentifier) {
            // String.replaceFirst treats oldIdentifier as a regular expression and changes only
            // the first match. For example, "a+a" with a replaced by b gives "b+a". A "$" or "\"
            // in newIdentifier is interpreted by the replacement syntax.
            return new ParsedExpressionImpl(expression.replaceFirst(oldIdentifier, newIdentifier));
        }

        @Override
        public Set<String> getUsedExternalFunctionNames() {
            return Collections.emptySet();
        }

    }

    /**
     * Adds a time unit to the text. Translations keep the unit, and conversions produce either a
     * number or a new expression in the target unit.
     */
    public class ParsedTimingExpressionImpl extends ParsedExpressionImpl implements ParsedTimingExpression {

        TimeUnit timeUnit;

        public ParsedTimingExpressionImpl(String expression, TimeUnit timeUnit) {
            super(expression);
            this.timeUnit = timeUnit;
        }

        /**
         * Equal units return the Double unchanged. Otherwise the result is value /
         * currentMultiplier * targetMultiplier in BigDecimal. STEP counts as one millisecond on
         * either side, so converting between STEP and MILLISECOND returns the same value.
         */
        @Override
        public Number getConvertedConstantValue(TimeUnit targetTimeUnit) {
            Number constantValue = getConstantValue();
            if ((timeUnit).equals(targetTimeUnit)){
                return constantValue;
            }
            BigDecimal currentValue;
            BigDecimal targetMultiplier;
            BigDecimal currentMultiplier;
            if (targetTimeUnit == TimeUnit.STEP){
                // stepsize is not known -> assume 1 ms
                targetMultiplier = TimeUnit.MILLISECOND.getMultiplierAgainstSeconds();
            }
            else {
                targetMultiplier = targetTimeUnit.getMultiplierAgainstSeconds();
            }
            if(timeUnit == TimeUnit.STEP){
                // stepsize is not known -> assume 1 ms
                currentMultiplier = TimeUnit.MILLISECOND.getMultiplierAgainstSeconds();
            }
            else {
                currentMultiplier = timeUnit.getMultiplierAgainstSeconds();
            }
            // getConstantValue yields a Double, so the BigDecimal branch below is never taken and the
            // doubleValue branch is used. NaN or infinite values make BigDecimal.valueOf throw
            // NumberFormatException.
            if (constantValue instanceof BigDecimal){
                currentValue = (BigDecimal) constantValue;
            }
            else {
                if (constantValue.equals(constantValue.doubleValue())){
                    currentValue = BigDecimal.valueOf(constantValue.doubleValue());
                }
                else if (constantValue.equals(constantValue.longValue())){
                    currentValue = BigDecimal.valueOf(constantValue.longValue());
                }
                else {
                    throw new UnsupportedOperationException("Cannot compute value for number type " + constantValue.getClass().getCanonicalName());
                }
            }
            // BigDecimal.divide without a MathContext throws ArithmeticException when the quotient
            // has no terminating decimal expansion.
            BigDecimal convertedValue = currentValue.divide(currentMultiplier).multiply(targetMultiplier);
            return convertedValue;
        }

        @Override
        public ParsedTimingExpression convertExpressionToTimeUnit(TimeUnit targetTimeUnit) {
            // Unlike getConvertedConstantValue, this refuses any conversion between different
            // units when one of them is STEP. STEP to STEP passes this check.
            if(targetTimeUnit != timeUnit && (targetTimeUnit == TimeUnit.STEP || timeUnit == TimeUnit.STEP)){
                throw new UnsupportedOperationException("Sample time is not known. Conversion between real time and steps not possible.");
            }
            BigDecimal targetMultiplier = targetTimeUnit.getMultiplierAgainstSeconds();
            BigDecimal currentMultiplier = timeUnit.getMultiplierAgainstSeconds();

            // The factor is targetMultiplier / currentMultiplier written with BigDecimal.toString,
            // which may use exponent notation. A factor F and the expression "x+1" give the text
            // "F*(x+1)" in the target unit.
            String factor = BigDecimal.ONE.divide(currentMultiplier).multiply(targetMultiplier).toString();

            return new ParsedTimingExpressionImpl(factor + "*(" + expression + ")", targetTimeUnit);
        }

        @Override
        public ParsedTimingExpression convertExpressionToRoundedStepValue() {
            return null;
        }

        @Override
        public ParsedTimingExpression getTranslatedExpression(Map<UpEventKeyword, UpEventKeyword> oldUpEventKeywordToNew) {
            // Overridden so that translated timing expressions keep their time unit and stay
            // ParsedTimingExpression.
            return new ParsedTimingExpressionImpl(translate(oldUpEventKeywordToNew), timeUnit);
        }

        @Override
        public TimeUnit getTimeUnit() {
            return timeUnit;
        }

    }

    @Override
    public void initParser() {
    }

    @Override
    public ParsedExpression parse(String expressionString) {
        // No validation takes place; each call wraps the string in a new object.
        return new ParsedExpressionImpl(expressionString);
    }

    @Override
    public ParsedTimingExpression parse(String expressionString, TimeUnit timeUnit) {
        return new ParsedTimingExpressionImpl(expressionString, timeUnit);
    }

    @Override
    public UpEventKeyword introduceUpEventKeyword(int phaseIndex, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType) {
        // The name joins the phase index and the event type and is lowercased. For an eventType
        // whose string form is START_EVENT and phase index 2, the name is "phase_2_start_event".
        UpEventKeywordImpl newUpEvent = new UpEventKeywordImpl(("phase_" + phaseIndex + "_" + eventType).toLowerCase(), phaseIndex, eventType, phaseType);
        // Introducing an equal keyword twice leaves a single entry in the set.
        keywords.add(newUpEvent);
        return newUpEvent;
    }

    @Override
    public void removeUpEventKeyword(UpEventKeyword toBeRemoved) {
        // Throws IllegalArgumentException for a keyword not in the set, so removing the same
        // keyword a second time fails.
        Preconditions.checkArgument(keywords.contains(toBeRemoved));
        keywords.remove(toBeRemoved);
    }

    @Override
    public UpEventKeyword createUpEventKeyword(int phaseIndex, UpEventKeyword.UpPhaseType phaseType, UpEventKeyword.UpEventType eventType) {
        return null;
    }

    @Override
    public List<Token> tokenizeExpression(String expression) {
        return new ArrayList<>();
    }

    @Override
    public Double computeValueOfExpression(String expression) {
        return null;
    }

    @Override
    public Set<UpEventKeyword> getRegisteredKeywords() {
        return new HashSet<>();
    }

    @Override
    public Scope getScope() {
        return null;
    }

    @Override
    public List<ParseError> parseExpression(String expressionString) {
        return null;
    }

    @Override
    public List<Token> tokenizeExpressionUnpackMacros(String expression) {
        return null;
    }

    @Override
    public void cleanUp() {
    }

    @Override
    public void addMacro(String name) {
    }

    @Override
    public void removeMacro(String name) {
    }

    @Override
    public void updateExternalFunctions() {
    }

    @Override
    public boolean isScopeValid() {
        return true;
    }

    @Override
    public void reAddMacros() {
    }

    @Override
    public void updateMacros() {
    }
}
