/*
 * Holds the non-null duration expression of a pattern's global scope and renders it as a
 * "GlobalScope:" header followed by an indented duration line. The string form is built with a
 * fresh builder from the service.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpressionTime;
import ct.universal.pattern.internal.core.algo.genericpattern.GpGlobalScope;
import ct.universal.pattern.internal.core.algo.util.Check;

public class GpGlobalScopeImpl implements GpGlobalScope {
	private final GpExpressionTime duration;
	private final FormattedStringService formattedStringService;

	protected GpGlobalScopeImpl(GpExpressionTime duration, FormattedStringService formattedStringService) {
		Check.checkNotNull(duration);
		Check.checkNotNull(formattedStringService);
		this.duration = duration;
		this.formattedStringService = formattedStringService;
	}

	@Override
	public GpExpressionTime getDuration() {
		return duration;
	}

	@Override
	public String getFormattedString() {
		FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
		// Delegates to the builder overload so both forms produce identical text.
		getFormattedString(formattedStringBuilder);
		return formattedStringBuilder.toString();
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.appendLine("GlobalScope:");
		formattedStringBuilder.increaseIndent();
		// The duration's own string form is embedded in this line rather than written through the
		// builder.
		formattedStringBuilder.appendLine("duration: " + getDuration().getFormattedString());
		formattedStringBuilder.decreaseIndent();
	}

}
