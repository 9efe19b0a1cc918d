/*
 * Holds an expression string with an integer tag and the factory instance that made it.
 * Equivalence looks only at the string, so expressions with different tags or from different
 * factories can still be equivalent, whereas factory compatibility is a reference check.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.util.Arguments;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Comments;

class PusExpressionImpl implements PusExpression {

    private final PusFactory factory;

    private final String expressionString;

    private final int expressionTag;

    protected PusExpressionImpl(PusFactory factory, String expressionString, int expressionTag) {
        Check.checkNotNull(factory);
        Check.checkNotNull(expressionString);
        Check.checkArgument(!expressionString.isEmpty());
        Check.checkArgument(Arguments.expressionTagLooksOk(expressionTag));

        this.factory = factory;
        this.expressionString = expressionString;
        this.expressionTag = expressionTag;
    }

    @Override
    public boolean isCompatibleWithFactory(PusFactory factory) {
        // Identity comparison: only the exact factory instance given to the constructor counts as
        // compatible, not another factory of the same kind.
        return this.factory == factory;
    }

    @Override
    public String getString() {
        return expressionString;
    }

    @Override
    public int getTag() {
        return expressionTag;
    }

    @Override
    public boolean isEquivalentTo(PusExpression expression) {
        // Tag and factory are ignored, and a null argument gives false rather than an exception.
        return expression != null && expressionString.equals(expression.getString());
    }

    @Override
    public String getFormattedString() {
        // Wraps the result of Comments.singleLine in double quotes, and the builder overload below
        // appends this same text.
        return "\"" + Comments.singleLine(getString()) + "\"";
    }

    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
        formattedStringBuilder.append(getFormattedString());
    }

}
