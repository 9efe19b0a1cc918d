/*
 * Renders a call expression: in C as name(arg1, arg2), and in Python as a method call on self. The
 * argument list is copied into an array at construction, so later changes to the caller's list do
 * not change the output. A null list means no arguments and renders name(). Each argument renders
 * itself into the same builder, and the optional outer parentheses wrap the whole call.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFunctionCall;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.List;

class PcFunctionCallImpl extends PcAbstractExpression implements PcFunctionCall
{
	private final String name;
	private final PcExpression[] arguments;

	protected PcFunctionCallImpl(FormattedStringService formattedStringService, String name, List<? extends PcExpression> arguments)
	{
		super(formattedStringService);

		Check.checkNotNull(Identifiers.fullIdentifierLooksOk(name));
		Check.mightBeNull(arguments);

		this.name = name;

		if (arguments != null)
		{
			// The array is sized exactly, so toArray fills this array instead of allocating a new
			// one.
			this.arguments = new PcExpression[arguments.size()];
			arguments.toArray(this.arguments);
		}
		else
		{
			this.arguments = new PcExpression[0];
		}
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis)
	{
		Check.checkNotNull(formattedStringBuilder);

		// With requireParenthesis the whole call is wrapped, for example "(f(a, b))". The call's
		// own parentheses are always written.
		formattedStringBuilder.appendConditionally(requireParenthesis, "(");
		formattedStringBuilder.append(name + "(");
		for (int i = 0; i < arguments.length; i++)
		{
			// The separator is written before every argument except the first: arguments a and b
			// give "f(a, b)". No arguments give "f()".
			formattedStringBuilder.appendConditionally(i>0, ", ");
			arguments[i].getCString(formattedStringBuilder);
		}
		formattedStringBuilder.append(")");
		formattedStringBuilder.appendConditionally(requireParenthesis, ")");
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis)
	{
		Check.checkNotNull(formattedStringBuilder);

		formattedStringBuilder.appendConditionally(requireParenthesis, "(");
		// Calls are emitted as methods on the current instance, matching the "def name(self, ...)"
		// headers in PcFunctionDeclImpl. For example, f(a) becomes "self.f(a)".
		formattedStringBuilder.append("self." + name + "(");
		for (int i = 0; i < arguments.length; i++)
		{
			formattedStringBuilder.appendConditionally(i>0, ", ");
			arguments[i].getPythonString(formattedStringBuilder);
		}
		formattedStringBuilder.append(")");
		formattedStringBuilder.appendConditionally(requireParenthesis, ")");
	}

}
