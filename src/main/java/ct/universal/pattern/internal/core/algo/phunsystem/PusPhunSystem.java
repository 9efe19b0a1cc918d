package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

import java.util.Collection;
import java.util.List;

/**
 * Created by PusFactory.createPhunSystem from a name, ordered phuns, initial messages and one time
 * exception message. Extra boolean and time signals are only taken by the longer overload.
 */
public interface PusPhunSystem {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    long getInstanceNumber();


    /**
     * The name given to createPhunSystem.
     */
    String getName();


    List<PusPhun> getPhuns();


    /**
     * Returns a collection containing the names of the phuns
     * of the receiver.
     */
    Collection<PusPhunName> getAllPhunNames();


    /**
     * Returns a collection containing all {@link PusSignal} objects
     * of the receiver.
     */
    Collection<PusSignal> getAllSignals();


    /**
     * Returns a collection containing all {@link PusSignalBool} objects
     * of the receiver.
     */
    Collection<PusSignalBool> getAllSignalsBool();


    /**
     * Returns a collection containing all {@link PusSignalTime} objects
     * of the receiver.
     */
    Collection<PusSignalTime> getAllSignalsTime();


    /**
     * Returns the collection containing the additional boolean
     * signals of the phun system.
     */
    Collection<PusSignalBool> getExtraSignalsBool();


    /**
     * Returns the collection containing the additional time
     * signals of the phun system.
     */
    Collection<PusSignalTime> getExtraSignalsTime();


    /**
     * Returns a collection that contains all messages
     * that might occur on computations of the receiver.
     */
    Collection<PusMessage> getAllMessages();


    Collection<PusMessage> getAllMessagesWithType(PusMessageType type);


    Collection<PusMessage> getInitialMessages();


    /**
     * This is the single time exception message passed to createPhunSystem.
     */
    PusMessage getTimeExceptionMessage();


    /**
     * Returns the phun with a given name occurring inside the
     * receiver, and returns null if no such phun exists.
     */
    PusPhun getPhunByName(PusPhunName phunName);


    boolean requiresTolerance();


    boolean isEquivalentTo(PusPhunSystem phunSystem);


    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);
    

}
