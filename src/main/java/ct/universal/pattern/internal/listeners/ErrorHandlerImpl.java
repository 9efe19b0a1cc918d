package ct.universal.pattern.internal.listeners;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ParseError;
import ct.universal.pattern.internal.model.UPConsistencyRuleType;
import ct.universal.pattern.model.HasErrorHandler;
import ct.universal.pattern.model.listeners.ErrorHandler;
import ct.universal.pattern.model.listeners.ErrorListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Holds an error state and handles changes in states, i.e., if changed from present to not present
 * or vice versa. Furthermore, this error handler allows for changes in states of its children
 * implementing {@code HasErrorHandler}.
 * 
 *
 */
public class ErrorHandlerImpl implements ErrorHandlerExt {
	
	class ErrorMessageImpl implements ErrorMessage {
		
		private final String message;
		private HasErrorHandler origin;
		private Severity severity;

		
		public ErrorMessageImpl(String message, HasErrorHandler origin, Severity severity) {
			this.message = message;
			this.origin = origin;
			this.severity = severity;
		}
		
		
		@Override
		public HasErrorHandler getOrigin() {
			return origin;
		}
		
		@Override
		public String getMessage() {
			return message;
		}
		
		@Override
		public Severity getSeverity() {
			return severity;
		}
		
	}
	
	class ParserErrorsImpl extends ErrorMessageImpl implements ParseErrors {

		final List<ParseError> parseErrors;
		
		public ParserErrorsImpl(String message, List<ParseError> parseErrors, HasErrorHandler origin, Severity severity) {
			super(message, origin, severity);
			
			// The list is copied, so later changes to the caller's list do not reach this message.
			// The getter returns a read-only view.
			this.parseErrors = new ArrayList<ParseError>(parseErrors);
		}

		@Override
		public List<ParseError> getParseErrors() {
			return Collections.unmodifiableList(parseErrors);
		}

		@Override
		public String getMessage() {
			String parseErrorsString = getParseErrors().stream()
					.map(ParseError::getMessage)
					.collect(Collectors.joining(", "));
			
			// For example, "Invalid: a, b" for parse error messages "a" and "b".
			return super.getMessage() + ": " + parseErrorsString; 
		}

	}
	

	private final HasErrorHandler owner;
	
	private final Set<ErrorListener> listeners = new HashSet<ErrorListener>();
	
	/**
	 * Counts, per severity, the children whose state is currently present. The constructor fills
	 * every severity, so get never returns null.
	 */
	private Map<Severity, Integer> childrenStateSeverityToCount = new EnumMap<Severity, Integer>(Severity.class);

	private List<ErrorHandler> children = new ArrayList<ErrorHandler>();
	
	/**
	 * Holds only the keys of rules currently violated. keyToMessage is kept in step with it, so it
	 * holds messages for violated rules only.
	 */
	private final Map<Severity, Set<String>> severityToViolatedRules = new HashMap<Severity, Set<String>>();
	private final Map<String, ErrorMessage> keyToMessage = new HashMap<String, ErrorMessage>();
	

	/**
	 * Generate a new {@code ErrorHandlerImpl} for the given hasErrorHandler
	 * instance.
	 * 
	 * @param owner
	 */
	public ErrorHandlerImpl(HasErrorHandler owner) {
		this.owner = owner;

		// Init
		Arrays.stream(Severity.values()).forEach(s -> {
			childrenStateSeverityToCount.put(s, 0);
			severityToViolatedRules.put(s, new HashSet<String>());
		});
	}

	@Override
	public void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated, String message) {
		setState(consistencyRuleType, ruleViolated, new ErrorMessageImpl(message, owner, consistencyRuleType.getSeverity()));
	}

	
	@Override
	public void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated, String message, List<ParseError> parseErrors) {
		setState(consistencyRuleType, ruleViolated, new ParserErrorsImpl(message, parseErrors, owner, consistencyRuleType.getSeverity()));
	}
	
	@Override
	public void setState(UPConsistencyRuleType consistencyRuleType, boolean ruleViolated) {
		// The message is empty when the rule is satisfied. In that case it is not stored, because
		// the key is removed or was never added.
		setState(consistencyRuleType, ruleViolated, new ErrorMessageImpl(ruleViolated ? consistencyRuleType.getMessage() : "", owner, consistencyRuleType.getSeverity() ));
	}

	@Override
	public void setState(ConsistencyRuleType consistencyRuleType, boolean ruleViolated, ErrorMessage message) {
		final Severity severity = consistencyRuleType.getSeverity();
		final String key = consistencyRuleType.getKey();
		
		Set<String> currentlyViolatedRules = severityToViolatedRules.get(severity);
		// Listeners are told only about transitions of this handler's overall state for a
		// severity. That state is present when an own rule is violated or at least one child count
		// is above zero.
		if(currentlyViolatedRules.contains(key) && ruleViolated ) {
			// Still violated
			// Set the new message to the key for override
			keyToMessage.put(key, message);
		}
		else if(currentlyViolatedRules.contains(key) && !ruleViolated ) {
			// It was state present, but now this rule is satisfied
			currentlyViolatedRules.remove(key);
			
			keyToMessage.remove(key);	// Remove the violated message
			
			// Only if no other rule for this severity is violated anymore, we have to notify
			if(childrenStateSeverityToCount.get(severity) == 0 &&
					currentlyViolatedRules.isEmpty()) {
				// Notified with owner as origin, and only when the last own rule clears while no
				// child holds this severity.
				listeners.forEach(l -> l.stateChanged(severity, owner, false));
			}
		}
		else if(!currentlyViolatedRules.contains(key) && ruleViolated ) {
			// State changed from not present to present
			currentlyViolatedRules.add(key);
			// Set new message for this key override
			keyToMessage.put(key, message);
			
			// Only if no children state for this severity is present, we have to notify
			if(childrenStateSeverityToCount.get(severity) == 0 &&
					currentlyViolatedRules.size() == 1) {
				listeners.forEach(l -> l.stateChanged(severity, owner, true));
			}
		} else {
			// We cannot handle the case added key when already present or removed key where not present
			Preconditions.checkState(!currentlyViolatedRules.contains(key));
			Preconditions.checkState(!ruleViolated);	
		}
		
	}


	@Override
	public void addListener(ErrorListener listener) {
		listeners.add(listener);
	}

	
	@Override
	public void removeListener(ErrorListener listener) {
		listeners.remove(listener);
	}
	
	
	/**
	 * Is triggered whenever an relevant error state of a children changes. 
	 * @param severity The severity 
	 * @param origin The element whose error state has been changed
	 * @param stateChangedToPresent
	 */
	@Override
	public void stateChanged(Severity severity, HasErrorHandler origin, boolean stateChangedToPresent) {
		// Update number of severitys for own children for this severity
		Integer currentCount = childrenStateSeverityToCount.get(severity);
		Integer oldCount = currentCount;
		// Each notification from a child moves the count by one. A removal without a matching
		// addition fails checkState below.
		currentCount = currentCount + (stateChangedToPresent ? 1 : -1);
		Preconditions.checkState(currentCount >= 0);
		childrenStateSeverityToCount.put(severity, currentCount);
		
		// Check if own state is satisfied or not before this update
		boolean ownRulesAreAllSatisfiedForThisSeverity = severityToViolatedRules.get(severity).isEmpty();
		
		// The child's origin is passed up unchanged, so listeners higher up see the element whose
		// state changed.
		if(ownRulesAreAllSatisfiedForThisSeverity && oldCount > 0 && currentCount == 0) {
			// All children are fulfilled now and own error state is fulfilled too, so state is not present
			listeners.forEach(l -> l.stateChanged(severity, origin, false));
		}
		else if(ownRulesAreAllSatisfiedForThisSeverity && oldCount == 0 && currentCount == 1) {
			// The first children under us is now relevant and the own error state is satisfied => state is present
			listeners.forEach(l -> l.stateChanged(severity, origin, true));
		}
		else {
			// At least one more children is relevant, or we have no error state present and one children has its error state present
			Preconditions.checkState(!ownRulesAreAllSatisfiedForThisSeverity || currentCount >= 1);
		}
	}
	
	
	@Override
	public void addChild(HasErrorHandler child) {
		children.add(child.getErrorHandler());
		child.getErrorHandler().addListener(this);
		
		// Check for every kind of error if child currently has it
		// If this is true, we anyway have to notify
		for(Severity severity : Severity.values()) {
			// A child that already has a present state when it is added is counted at once.
			// Without this the count would miss it and could later go below zero.
			boolean statePresentInChild = child.getErrorHandler().isStatePresent(severity);
			
			if(statePresentInChild) {
				stateChanged(severity, child, true);
			}
		}
	}
	
	
	@Override
	public void removeChild(HasErrorHandler child) {
		children.remove(child.getErrorHandler());
		child.getErrorHandler().removeListener(this);
		
		// Check for every kind of error if child currently has it
		// If this is true, we anyway have to notify
		for(Severity severity : Severity.values()) {
			// This runs after the listener is removed, so only this handler's count is reduced.
			// Each child must have been added once before it is removed.
			boolean statePresentInChild = child.getErrorHandler().isStatePresent(severity);
			
			if(statePresentInChild) {
				stateChanged(severity, child, false);
			}
		}
	}
	

	public boolean isRuleViolated(UPConsistencyRuleType consistencyRule) {
		Set<String> violatedRules = severityToViolatedRules.get(consistencyRule.getSeverity());
		return violatedRules.contains(consistencyRule.getKey());
	}
	
	
	@Override
	public boolean isStatePresent(Severity severity) {
		// Is at least one rule of the given severity violated
		boolean ownRulesViolated = !severityToViolatedRules.get(severity).isEmpty();
		
		// Get the number of the children with this severity
		Integer numberOfChildrenWithStatePresent = childrenStateSeverityToCount.get(severity);
		
		return ownRulesViolated || numberOfChildrenWithStatePresent > 0;
	}
	

	@Override
	public List<ErrorMessage> getErrorMessages() {
		// ERROR and MISSING are both reported as errors. Sorting by rule key gives a stable order.
		return  keyToMessage.entrySet().stream()
			.filter(key -> (key.getValue().getSeverity() == Severity.ERROR || key.getValue().getSeverity() == Severity.MISSING))
			.sorted((e1, e2) -> e1.getKey().compareTo(e2.getKey()))
			.map(Map.Entry::getValue)
			.collect(Collectors.toList());
	}


	@Override
	public List<ErrorMessage> getWarningMessages() {
		return keyToMessage.entrySet().stream()
				.filter(key -> key.getValue().getSeverity() == Severity.WARNING)
				.sorted((e1, e2) -> e1.getKey().compareTo(e2.getKey()))
				.map(Map.Entry::getValue)
				.collect(Collectors.toList());
	}


	@Override
	public List<ErrorMessage> getAllWarningMessages() {
		List<ErrorMessage> allWarnings = new ArrayList<ErrorMessage>();
		
		allWarnings.addAll(getWarningMessages());
		for(ErrorHandler child : children) {
			// Children are walked depth first after this handler's own messages.
			allWarnings.addAll(child.getAllWarningMessages());
		}
		
		return allWarnings;
	}


	@Override
	public List<ErrorMessage> getAllErrorMessages() {
		List<ErrorMessage> allErrors = new ArrayList<ErrorMessage>();
		
		allErrors.addAll(getErrorMessages());
		for(ErrorHandler child : children) {
			allErrors.addAll(child.getAllErrorMessages());
		}
		
		return allErrors;
	}
}
