package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Built by PusFactory.createPhun. The transition order comes from the list passed there.
 */
public interface PusPhun {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    PusPhunName getName();


    /**
     * A phun can be activated by whole message types as well as by concrete messages; both are
     * given separately to createPhun.
     */
    Set<PusMessageType> getActivationMessageTypes();


    Collection<PusMessage> getActivationMessages();


    Collection<PusMessage> getMessagesToBeSentOnActivation();


    /**
     * A list rather than a set: it keeps the order given at creation.
     */
    List<PusTransition> getOrderedTransitions();


    /**
     * Returns a collection containing all {@link PusSignal} objects of
     * the receiver.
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


    boolean acceptsMessage(PusMessage M);


    void registerMessage(PusMessage _M);


    void registrationComplete();


    Collection<PusMessage> getMessagesToBeSentOnPassThrough();


    boolean passThroughIsPerformed();


    boolean timerIsRequired();


    boolean isEquivalentTo(PusPhun phun);


    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);
    

}
