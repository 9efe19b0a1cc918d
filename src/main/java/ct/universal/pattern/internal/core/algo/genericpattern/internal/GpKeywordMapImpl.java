/*
 * Stores the start and end event keywords of a phase, either of which may be null but not both,
 * and renders them on a single line.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpKeywordMap;
import ct.universal.pattern.internal.core.algo.util.Check;

public class GpKeywordMapImpl implements GpKeywordMap {
	private final String startEventKeyword;
	private final String endEventKeyword;
	
	protected GpKeywordMapImpl(String startEventKeyword, String endEventKeyword) {
		Check.checkArgument((startEventKeyword != null) || (endEventKeyword != null));
		// either startEventKeyword or endEventKeyword (or both) must be non-null.
		this.startEventKeyword = startEventKeyword;
		this.endEventKeyword = endEventKeyword;
	}
	
	@Override
	public String getStartEventKeyword() {
		return startEventKeyword;
	}
	
	@Override
	public String getEndEventKeyword() {
		return endEventKeyword;
	}
	
	@Override
	public String getFormattedString() {
		// Null keywords are left out entirely: for start "go" and end null the result is (
		// startEventKeyword: "go" ), including the inner spaces.
		return "("
				+ ((startEventKeyword != null) ? (" startEventKeyword: \"" + startEventKeyword + "\"") : "")
				+ ((endEventKeyword != null) ? (" endEventKeyword: \"" + endEventKeyword + "\"") : "")
				+ " )";
	}
	
	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		// Uses append, not appendLine, so the map lands inline on whatever line the builder is
		// currently writing.
		formattedStringBuilder.append(getFormattedString());
	}
	
}
