package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

import java.util.Set;

/**
 * Represents a PUS message.
 * Note that PUS messages can also be used in other contexts (and, hence, not only in
 * phuns).
 *
 */
public interface PusMessage extends Comparable<PusMessage> {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    /**
     * Returns a unique string key of the message, e.g.,
     * useful for the construction of mapping contexts.
     */
    String getStringKey();


    PusMessageType getType();


    PusPhunName getSender();


    /**
     * The five-argument createMessage and createMessage(PusMessage, PusPhunName) set a forwarder;
     * otherwise it equals the sender. isWithoutForwarderEquivalentTo is the comparison that
     * ignores it.
     */
    PusPhunName getForwarder();


    PusPhunName getReceiver();


    PusMessageReason getReason();

    
    /**
     * Returns true if the receiver is equivalent to a given message
     * M when the forwarders of both messages are ignored, and false
     * otherwise.
     */
    boolean isWithoutForwarderEquivalentTo(PusMessage M);


    /**
     * Unlike isWithoutForwarderEquivalentTo, this comparison also takes the forwarder into
     * account. removeIfEquivalentToOneOf removes from a set the messages equivalent to the
     * receiver.
     */
    boolean isEquivalentTo(PusMessage m);


    /**
     * Goes through the given set of messages and removes all messages that are
     * equivalent to the receiver. The return value indicates whether at least
     * one such message has been removed from the given set.
     */
    boolean removeIfEquivalentToOneOf(Set<PusMessage> messageSet);


    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);
    

}
