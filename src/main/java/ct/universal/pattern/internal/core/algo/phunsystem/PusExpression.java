package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

/**
 * A PUS expression is a pure string that is only intended for documentation
 * purposes and is only used when it appears in a PUS signal.
 *
 */
public interface PusExpression {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    /**
     * Returns the expression as a pure string without formatting tags.
     */
    String getString();


    /**
     * Returns the expression as a formatted string.
     */
    String getFormattedString();


    /**
     * Returns the expression as a formatted string.
     *
     * @param builder   The builder that is used internally to build the formatted string.
     */
    void getFormattedString(FormattedStringBuilder builder);


    /**
     * Returns the number that is assigned to the expression by the factory
     * that creates it. (Such numbers are only unique within a factory. In
     * particular, numbers from expressions created by different factories
     * can be identical.)
     */
    int getTag();


    /**
     * Two expressions are equivalent when their strings are equal; the tag and the creating
     * factory are not compared. Null is never equivalent.
     */
    boolean isEquivalentTo(PusExpression exp);

}
