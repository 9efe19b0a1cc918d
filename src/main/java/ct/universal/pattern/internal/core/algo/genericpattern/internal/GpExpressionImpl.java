/*
 * Base for the pattern expressions, holding the parts each kind shares: whether the expression is
 * a constant, its source text and its tag. Subclasses pass these up and add their own typed value
 * and formatting.
 */
package ct.universal.pattern.internal.core.algo.genericpattern.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.genericpattern.GpExpression;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * An implementation of {@link GpExpression}.
 */
abstract class GpExpressionImpl implements GpExpression {

	private final boolean isConstant;
	private final String expressionString;
	private final int expressionTag;
	
	
	protected GpExpressionImpl(boolean isConstant, String expressionString, int expressionTag) {
		// A constant must come with a null string and a non-constant with a non-null one; for
		// example (true, null) gives true != false and passes, while (true, "x") fails.
		Check.checkArgument(isConstant != (expressionString != null));
		Check.checkArgument(Arguments.expressionTagLooksOk(expressionTag));
		this.isConstant = isConstant;
		this.expressionString = expressionString;
		this.expressionTag = expressionTag;
	}


	@Override
	public boolean isConstant() {
		return isConstant;
	}

	@Override
	public String getString() {
		Check.checkState(!isConstant());
		return expressionString;
	}

	@Override
	public int getTag() {
		return expressionTag;
	}
	
	@Override
	public abstract String getFormattedString();

	@Override
	public abstract void getFormattedString(FormattedStringBuilder formattedStringBuilder);

}
