package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;

/**
 * <p>
 * Interface for holders of an expression parser.
 *
 */
public interface HasExpressionParser {
    
    /**
     * Returns the expression parser.
     *
     * @return expression parser
     */
    public ExpressionParser getExpressionParser();

    
    /**
     * Checks if the given object shares the same ExpressionParser instance with this instance.
     *
     * @param other Another object with an ExpressionParser instance.
     */
    public default void checkSameExpressionParser(HasExpressionParser other) {
        // Compares by identity, not equals. Two equal but distinct parsers fail with
        // IllegalArgumentException. A null other throws before the check.
        Preconditions.checkArgument(this.getExpressionParser() == other.getExpressionParser());
    }
    
}
