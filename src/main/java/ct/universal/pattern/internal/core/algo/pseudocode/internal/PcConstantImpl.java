/*
 * Leaf expression carrying literal text for each target language, one string for C and one for
 * Python, both required non-null. Each renderer writes its language's text unchanged and adds
 * surrounding parentheses only when the caller passes requireParenthesis as true.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcConstant;
import ct.universal.pattern.internal.core.algo.util.Check;

class PcConstantImpl extends PcAbstractExpression implements PcConstant {
	
	private final String cConstant;
	private final String pythonConstant;
	
	protected PcConstantImpl(FormattedStringService formattedStringService, String cConstant,
			String pythonConstant) {
		super(formattedStringService);
		
		Check.checkNotNull(cConstant);
		Check.checkNotNull(pythonConstant);
		
		this.cConstant = cConstant;
		this.pythonConstant = pythonConstant;
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		
		// The parentheses come only at the caller's request, e.g. a C text of 5 renders as "(5)"
		// with true and "5" with false.
		formattedStringBuilder.appendConditionally(requireParenthesis, "(");
		formattedStringBuilder.append(cConstant);
		formattedStringBuilder.appendConditionally(requireParenthesis, ")");
	}
	
	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		
		formattedStringBuilder.appendConditionally(requireParenthesis, "(");
		formattedStringBuilder.append(pythonConstant);
		formattedStringBuilder.appendConditionally(requireParenthesis, ")");
	}

}
