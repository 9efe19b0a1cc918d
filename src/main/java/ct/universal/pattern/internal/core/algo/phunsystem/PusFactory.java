package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.phunsystem.internal.PusFactoryImpl;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface PusFactory {


    /**
     * Creates a new PUS factory.
     * Note that different PUS factories are independent of each other,
     * e.g., PUS expressions from different factories are considered to
     * be different even when they have the same internal representation.
     */
    static PusFactory createFactory() {
        // Each call builds a fresh, independent factory and no instance is shared. Objects from
        // two calls therefore never count as the same factory's, even if their contents match.
        return new PusFactoryImpl();
    }


    /**
     * Creates a phun name with the given unique name prefix
     * (without preceding slash) and the given name postfix
     * (without preceding separator). The prefix represents
     * either the name of the phun system for local phun
     * names or the empty string for global phun names.
     * A string representation of the resulting phun name has
     * the form "/phunSystemName/namePostfix".
     * <p>
     * This creation method is mainly relevant when encoding and
     * decoding PUS mapping contexts.
     */
    PusPhunName createPhunName(String uniquePrefix, String namePostfix);


    /**
     * Creates a global phun name with the given name postfix
     * (without preceding slash). A string representation of
     * the resulting phun name has the form "/namePostfix".
     */
    PusPhunName createGlobalPhunName(String namePostfix) ;


    /**
     * Creates a new PUS expression from a given string
     * and a given integer.
     * <p>
     * This creation method is mainly relevant when encoding and
     * decoding PUS mapping contexts.
     */
    PusExpression createExpression(String expressionString, int expressionTag);


    /**
     * Creates a new PUS boolean signal from a given identifier and a given PUS expression.
     * An identifier of a boolean signal must be a non-empty string.
     *
     * Note that identical expressions used to create different boolean signals
     * are considered to be different.
     */
    PusSignalBool createSignalBool(String identifier, PusExpression expression);


    /**
     * Creates a new PUS boolean signal. The third argument is a set
     * of coverage metrics that will be assigned to the new signal.
     */
    PusSignalBool createSignalBool(String identifier, PusExpression expression, Set<CovMetric> covMetrics);


    /**
     * Create a constant PUS boolean signal possessing a given
     * identifier and a given value.
     */
    PusSignalBool createConstantSignalBool(String identifier, boolean constantValue);


    /**
     * Create a constant PUS boolean signal possessing a given
     * identifier and a given value. The third argument is a set
     * of coverage metrics that will be assigned to the new signal.
     */
    PusSignalBool createConstantSignalBool(String identifier, boolean constantValue, Set<CovMetric> covMetrics);


    /**
     * Creates an anonymous constant PUS boolean signal
     * representing a given value.
     */
    PusSignalBool createAnonymousConstantSignalBool(boolean constantValue);


    /**
     * Creates a PUS duration/time signal from a given identifier, a given PUS
     * expression, and an indication {@code requiresTolerance} of whether the signal
     * requires tolerance.
     * An identifier of a duration/time signal must be a non-empty string.
     * <p>
     * Note that identical expressions used to create different signals
     * are considered to be different.
     */
    PusSignalTime createSignalTime(String identifier, PusExpression expression, boolean requiresTolerance);


    /**
     * Creates a constant PUS duration/time signal possessing
     * a given identifier, a given value, and an indication
     * {@code requiresTolerance} of whether the signal requires
     * tolerance. An identifier of a duration/time signal
     * must be a non-empty string.
     * <p>
     * This creation method is mainly relevant when encoding and
     * decoding PUS mapping contexts.
     */
    PusSignalTime createConstantSignalTime(String identifier, long constantValue, boolean requiresTolerance);


    /**
     * Creates an anonymous constant PUS duration/time signal
     * representing a given value and an indication
     * {@code requiresTolerance} of whether the signal requires
     * tolerance.
     */
    PusSignalTime createAnonymousConstantSignalTime(long constantValue, boolean requiresTolerance);


    /**
     * Creates a PUS duration/time signal representing +infinity
     * and possessing a given identifier. An identifier of a
     * duration/time signal must be a non-empty string.
     */
    PusSignalTime createPosInfSignalTime(String identifier);


    /**
     * Creates an anonymous PUS duration/time signal representing +infinity.
     */
    PusSignalTime createAnonymousPosInfSignalTime();


    /**
     * Creates a PUS message with a given type, a given sender, a given receiver,
     * and a given reason.
     */
    PusMessage createMessage(PusMessageType type, PusPhunName sender, PusPhunName receiver, PusMessageReason reason);


    /**
     * Creates a PUS message with a given type, a given sender, a given forwarder,
     * a given receiver, and a given reason.
     */
    PusMessage createMessage(PusMessageType type, PusPhunName sender, PusPhunName forwarder, PusPhunName receiver, PusMessageReason reason);


    /**
     * Creates a copy of a given original message X that has the given forwarder
     * (type, sender, receiver and reason are kept).
     */
    PusMessage createMessage(PusMessage X, PusPhunName forwarder);


    /**
     * Creates an immediate transition with a given set of messages to be sent.
     */
    PusTransition createImmediateTransition(Collection<PusMessage> messagesToBeSent);


    /**
     * Creates a conditional transition with a given guard condition, a flag telling whether
     * the guard condition must be true (false = negated), a given set of messages to be sent,
     * and a flag telling whether coverage is enabled.
     */
    PusTransition createConditionalTransition(PusSignalBool guardCondition, boolean guardConditionMustBeTrue, Collection<PusMessage> messagesToBeSent, boolean enableCoverage);


    /**
     * Creates a timed transition with a given lower bound, a given flag indicating whether the lower
     * bound is strict, a given upper bound, a given flag indicating whether the upper bound is strict,
     * and a given set of messages to be sent.
     */
    PusTransition createTimedTransition(PusSignalTime guardTimeLb, boolean guardTimeLbIsStrict, PusSignalTime guardTimeUb, boolean guardTimeUbIsStrict, Collection<PusMessage> messagesToBeSent);


    /**
     * Creates a general transition with given time bounds and their strictness flags,
     * a given guard condition, a flag telling whether the guard condition must be true
     * (false = negated), a given set of messages to be sent, and a flag telling whether
     * coverage is enabled.
     */
    PusTransition createTransition(PusSignalTime guardTimeLb, boolean guardTimeLbIsStrict, PusSignalTime guardTimeUb, boolean guardTimeUbIsStrict, PusSignalBool guardCondition, boolean guardConditionMustBeTrue, Collection<PusMessage> messagesToBeSent, boolean enableCoverage);


    /**
     * Creates a transition that coincides with a given original transition T0 except that
     * its messages to be sent are the given ones.
     */
    PusTransition createTransition(PusTransition T0, Collection<PusMessage> messagesToBeSent);


    /**
     * Creates a phun with a given name, a given set of activation message types,
     * a given set of messages to be sent on activation, and a list of transition
     * providing an ordered list of the transitions of the new phun.
     */
    PusPhun createPhun(PusPhunName phunName, Set<PusMessageType> activationMessageTypes, Collection<PusMessage> messagesToBeSentOnActivation, List<PusTransition> orderedTransitions);


    /**
     * Creates a phun system with a given name and a given list of phuns,
     * a given set of initial messages, and a given time exception message.
     */
    PusPhunSystem createPhunSystem(String phunSystemName, List<PusPhun> phuns, Collection<PusMessage> initialMessages, PusMessage TimeExceptionMessage);


    /**
     * Creates a phun system with a given name and a given list of phuns,
     * a given set of initial messages, a given time exception message,
     * a given collection of extra boolean signals, and a given
     * collection of extra time/duration signals.
     */
    PusPhunSystem createPhunSystem(String phunSystemName, List<PusPhun> phuns, Collection<PusMessage> initialMessages, PusMessage TimeExceptionMessage, Collection<PusSignalBool> extraSignalsBool, Collection<PusSignalTime> extraSignalsTime);


}
