package ct.universal.pattern.internal.listeners;

import ct.universal.pattern.ParseError;
import ct.universal.pattern.internal.model.UPConsistencyRuleType;
import ct.universal.pattern.model.HasErrorHandler;
import ct.universal.pattern.model.listeners.ErrorHandler;
import ct.universal.pattern.model.listeners.ErrorListener;

import java.util.List;

/**
 * This interface declares some additional operation that will be used internally and not by API users
 *
 */
public interface ErrorHandlerExt extends ErrorHandler {
	
	/**
	 * Represents a consistency rule for a certain pattern. This abstraction enables to treat different
	 * consistency rules in an unified manner. One can imagine a consistency rule as sort of a description
	 * of an error or warning that can happen in the respective pattern.
	 */
	public static interface ConsistencyRuleType {
		
		/**
		 * Returns a unique key for this rule which will be used to store response, e.g. error message.
		 * @return
		 */
		String getKey();
		
		/**
		 * Returns the severity of this consistency rule type.
		 * @return
		 */
		ErrorListener.Severity getSeverity();
	}
	
	
	/**
	 * Handle the state for a consistency rule which could either be just true or false. 
	 * This rule is from the severity {@code consistencyRuleType.getSeverity()}
	 * @param consistencyRuleType
	 * @param ruleViolated
	 * @param message
	 */
	void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated, String message);
	
	/**
	 * Notify this error handler that a children error handler has been added.
	 * @param child
	 */
	void addChild(HasErrorHandler child);
	
	/**
	 * Removes a no longer relevant children, e.g., if an element has been removed from a collection.
	 * @param child
	 */
	void removeChild(HasErrorHandler child);

	/**
	 * Same as {@code setState} but takes an {@code ErrorMessage}. This should be used in cases where an additional information is needed to identify the exact origin of the message, e.g. when parsing some string this origin could be the erroneous string elements. Please remember that the RuleType's {@code getKey()} method must uniquely identify a {@link ConsistencyRuleType}.
	 * @param consistencyRuleType
	 * @param ruleViolated
	 * @param message
	 */
	void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated,
			ErrorListener.ErrorMessage message);

	/**
	 * Same as {@code setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated,
			String message)} but takes a list of parse errors.
	 * @param consistencyRuleType
	 * @param ruleViolated
	 * @param message
	 * @param parseErrors
	 */
	void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated, String message,
			List<ParseError> parseErrors);
	
	/**
	 * Uses the given {@code consistencyRuleType} to set the state. This is decided by checking if a current state exists with the key {@code consistencyRuleType.getKey()} and it's corresponding severity (that can be retrieved by {@code consistencyRuleType.getSeverity()}). Should only used by patterns supported by the universal pattern implementation.
	 * @param consistencyRuleType
	 * @param ruleViolated if {@code true} returns true for {@code isRuleViolated(consistencyRuleType)}
	 */
	public void setState(UPConsistencyRuleType consistencyRuleType, boolean ruleViolated);
}
