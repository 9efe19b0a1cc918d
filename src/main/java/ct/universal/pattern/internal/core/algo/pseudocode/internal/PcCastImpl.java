/*
 * Renders a type cast of one expression. C output is "((type)expr)", with the type taken from the
 * data type's own C string and the inner expression rendered through its builder-only call. Python
 * output depends on the target's basic type: an integer type becomes "int(expr)", and any other
 * type leaves the expression as written with no conversion.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcCast;
import ct.universal.pattern.internal.core.algo.pseudocode.PcDataType;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.util.Check;

class PcCastImpl extends PcAbstractExpression implements PcCast {

	private final PcDataType expressionType;
	private final PcExpression expression;
	
	protected PcCastImpl(FormattedStringService formattedStringService, PcDataType expressionType, PcExpression expression) {
		super(formattedStringService);
		
		Check.checkNotNull(expressionType);
		Check.checkNotNull(expression);
		
		this.expressionType = expressionType;
		this.expression = expression;
	}
	
	/**
	 * Whatever requireParenthesis says, the whole cast is always wrapped, e.g. type int and
	 * expression x give "((int)x)".
	 */
	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		
		formattedStringBuilder.append("(");
		formattedStringBuilder.append("(" + expressionType.getCString() + ")");
		// The builder-only call renders the operand without asking it for outer parentheses.
		expression.getCString(formattedStringBuilder);
		formattedStringBuilder.append(")");
	}
	
	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		
		// Only integer basic types get a conversion; e.g. a cast of y to an integer type gives
		// "int(y)", while a non-integer type gives plain "y".
		if (expressionType.getCdtBasicType().isInteger()) {
			formattedStringBuilder.append("int(");
			expression.getPythonString(formattedStringBuilder);
			formattedStringBuilder.append(")");
		} else {
			expression.getPythonString(formattedStringBuilder);
		}
	}

}
