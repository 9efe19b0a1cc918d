package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

/**
 * Represents a name of a PUS phase unit (phun), which is either local to a
 * phun system or global. A string representation of a phun name has the form
 * "/phunSystemName/phunName" (for local) or "/phunName" (for global).
 */
public interface PusPhunName {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    /**
     * Returns a partial identifier of the phun that must be unique
     * within the uniquePrefix.
     */
    String getPartialIdentifier();


    boolean isEquivalentTo(PusPhunName phunName);


    /**
     * Returns the partial identifier: for a local name the prefix and postfix joined with "_"
     * (prefix "S", postfix "p" gives "S_p"); for a global name just the postfix ("p").
     */
    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);
    

}
