/*
 * Base for expression nodes: the builder-only C and Python render calls forward to the
 * two-argument forms with requireParenthesis set to false, so a top-level expression is never
 * asked for outer parentheses. Subclasses supply the two-argument forms.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.util.Check;

abstract class PcAbstractExpression extends PcAbstractObject implements PcExpression {

	protected PcAbstractExpression(FormattedStringService formattedStringService) {
		super(formattedStringService);
	}
	
	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder) {
		// Rejected here, before forwarding, so a null builder fails at this entry point.
		Check.checkNotNull(formattedStringBuilder);
		getCString(formattedStringBuilder, false);
	}
	
	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder) {
		Check.checkNotNull(formattedStringBuilder);
		getPythonString(formattedStringBuilder, false);
	}

}
