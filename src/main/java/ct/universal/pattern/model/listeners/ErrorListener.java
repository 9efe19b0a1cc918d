/*
 * Defines a callback given a severity, its origin and whether the encounter is new, plus message
 * types carrying text, severity and origin, one also listing parse errors.
 */
package ct.universal.pattern.model.listeners;

import ct.universal.pattern.ParseError;
import ct.universal.pattern.model.HasErrorHandler;

import java.util.List;

public interface ErrorListener {

	public enum Severity{ERROR, MISSING, WARNING}
	
	void stateChanged(Severity state, HasErrorHandler origin, boolean newEncounter);
	
	interface ErrorMessage {
		String getMessage();
		HasErrorHandler getOrigin();
		Severity getSeverity();
	}
	

	interface ParseErrors extends ErrorMessage {
		List<ParseError> getParseErrors();
	}
	
}
