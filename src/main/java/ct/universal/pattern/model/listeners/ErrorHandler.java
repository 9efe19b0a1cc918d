/*
 * Extends the error listener contract with listener registration and queries for present
 * severities and for error and warning message lists.
 */
package ct.universal.pattern.model.listeners;

import java.util.List;

public interface ErrorHandler extends ErrorListener  {

	
	void addListener(ErrorListener l);
	void removeListener(ErrorListener l);
	
	boolean isStatePresent(Severity state);
	List<ErrorMessage> getErrorMessages();
	List<ErrorMessage> getAllErrorMessages();
	List<ErrorMessage> getAllWarningMessages();
	List<ErrorMessage> getWarningMessages();
}
