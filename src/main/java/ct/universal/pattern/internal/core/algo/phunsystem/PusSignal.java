package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

public interface PusSignal extends Comparable<PusSignal> {

    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    /**
     * Returns a partial identifier of the signal that must be unique within
     * its category PUS boolean, PUS duration/time.
     */
    String getPartialIdentifier();


    PusSignalType getType();


    /**
     * Returns a unique string key of the signal, e.g. useful for
     * the construction of mapping contexts.
     */
    String getStringKey();


    boolean isConstant();


    /**
     * Anonymous constants have no caller-given identifier. They come from the createAnonymous
     * factory methods, which take only a value or nothing.
     */
    boolean isAnonymousConstant();


    /**
     * The expression is documentation text only, as PusExpression describes.
     */
    PusExpression getExpression();


    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);
    

}
