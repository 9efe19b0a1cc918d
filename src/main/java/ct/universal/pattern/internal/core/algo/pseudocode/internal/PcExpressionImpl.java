/*
 * Renders an operator applied to subexpressions in C or Python syntax. The C and Python entry
 * points both lead to getString, which picks a layout from the operator's position: prefix, infix,
 * or the three-part if-then-else form. Subexpressions are rendered recursively in the same target
 * syntax, and the operator supplies its own token for that syntax. The constructor checks that the
 * number of subexpressions lies within the operator's minimum and maximum.
 */
package ct.universal.pattern.internal.core.algo.pseudocode.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.pseudocode.PcExpression;
import ct.universal.pattern.internal.core.algo.pseudocode.PcOperator;
import ct.universal.pattern.internal.core.algo.pseudocode.PcTargetSyntax;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

import java.util.List;

class PcExpressionImpl extends PcAbstractExpression implements PcExpression {
	
	private final PcOperator operator;
	private final PcExpression[] subexpressions;
	
	protected PcExpressionImpl(FormattedStringService formattedStringService, PcOperator operator, List<? extends PcExpression> subexpressions) {
		super(formattedStringService);
		
		Check.checkNotNull(operator);
		Check.checkNotNull(subexpressions);
		// Both bounds are inclusive, e.g. an operator with minimum 2 and maximum 2 accepts exactly
		// two subexpressions, and any other count fails the check.
		Check.checkArgument(operator.getNumberOfSubexpressionsMin() <= subexpressions.size());
		Check.checkArgument(operator.getNumberOfSubexpressionsMax() >= subexpressions.size());
		this.operator = operator;
		this.subexpressions = new PcExpression[subexpressions.size()];
		subexpressions.toArray(this.subexpressions);
	}
	
	@Override
	public void getString(PcTargetSyntax targetSyntax, FormattedStringBuilder formattedStringBuilder,
			boolean requireParenthesis) {
		// Only the infix layout honours requireParenthesis; the prefix and if-then-else layouts
		// wrap themselves in parentheses every time.
		switch (operator.getPosition()) {
		case PREFIX:
			prefixOperation(targetSyntax, formattedStringBuilder);
			break;
		case INFIX:
			infixOperation(targetSyntax, formattedStringBuilder, requireParenthesis);
			break;
		case ITE:
			iteOperation(targetSyntax, formattedStringBuilder);
			break;
		default:
			// Any position not covered above throws rather than emitting partial text.
			throw new UnhandledCaseException(operator.getPosition().toString());
		}
	}

	@Override
	public void getCString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		getString(PcTargetSyntax.C, formattedStringBuilder, requireParenthesis);
	}

	@Override
	public void getPythonString(FormattedStringBuilder formattedStringBuilder, boolean requireParenthesis) {
		Check.checkNotNull(formattedStringBuilder);
		getString(PcTargetSyntax.PYTHON, formattedStringBuilder, requireParenthesis);
	}
	
	/**
	 * Reads only the first subexpression and separates the operator token from it with a space,
	 * e.g. a token "-" with operand x gives "(- x)".
	 */
	private void prefixOperation(PcTargetSyntax targetSyntax, FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append("(" + operator.getString(targetSyntax) + " ");
		subexpressions[0].getString(targetSyntax, formattedStringBuilder);
		formattedStringBuilder.append(")");
	}
	
	/**
	 * With one subexpression nothing is inserted between operands, and the caller decides the
	 * parentheses. With two or more, the operator token, padded by spaces, goes between operands
	 * and the group is always wrapped, e.g. a "+" token with a, b, c gives "(a + b + c)".
	 */
	private void infixOperation(PcTargetSyntax targetSyntax, FormattedStringBuilder formattedStringBuilder,
			boolean requireParenthesis) {
		if (subexpressions.length == 1) {
			formattedStringBuilder.appendConditionally(requireParenthesis, "(");
			subexpressions[0].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.appendConditionally(requireParenthesis, ")");
		} else {
			formattedStringBuilder.append("(");
			for (int i = 0; i < subexpressions.length; i++) {
				// The separator is skipped for the first operand, so the token appears only
				// between neighbours and never at either end.
				formattedStringBuilder.appendConditionally(i > 0, " " + operator.getString(targetSyntax) + " ");
				subexpressions[i].getString(targetSyntax, formattedStringBuilder);
			}
			formattedStringBuilder.append(")");
		}
	}

	/**
	 * Reads subexpressions 0, 1 and 2 as condition, then-value and else-value, so three must be
	 * present. Python moves the then-value before the condition.
	 */
	private void iteOperation(PcTargetSyntax targetSyntax, FormattedStringBuilder formattedStringBuilder) {
		switch (targetSyntax) {
		case C:
			// C order: condition, then-value, else-value, e.g. "(c ? t : e)".
			formattedStringBuilder.append("(");
			subexpressions[0].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(" ? ");
			subexpressions[1].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(" : ");
			subexpressions[2].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(")");
			break;
		case PYTHON:
			// Python order: then-value, condition, else-value, e.g. "(t if c else e)".
			formattedStringBuilder.append("(");
			subexpressions[1].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(" if ");
			subexpressions[0].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(" else ");
			subexpressions[2].getString(targetSyntax, formattedStringBuilder);
			formattedStringBuilder.append(")");
			break;
		default:
			// Any target syntax other than C or Python throws instead of falling back to either
			// layout.
			throw new UnhandledCaseException(targetSyntax.toString());
		}
	}
	
}
