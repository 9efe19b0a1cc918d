/*
 * Root of the pseudocode node classes; it holds the shared FormattedStringService and turns the
 * builder-based render methods into String results. Each String-returning call creates a fresh
 * builder from the service, lets the subclass write C or Python text into it, and returns the
 * builder's text, so repeated calls never share output.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcObject;
import ct.universal.pattern.internal.core.algo.util.Check;

abstract class PcAbstractObject implements PcObject {
	
	/**
	 * Used by subclasses and by the String getters below to obtain new builders; the constructor
	 * rejects null.
	 */
	protected final FormattedStringService formattedStringService;

	protected PcAbstractObject(FormattedStringService formattedStringService) {
		Check.checkNotNull(formattedStringService);
		this.formattedStringService = formattedStringService;
	}
	
	@Override
	public String getCString() {
		// A fresh builder per call, so the result holds only this node's text at the builder's
		// starting indent.
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		getCString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}
	
	@Override
	public String getPythonString() {
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		getPythonString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}

}
