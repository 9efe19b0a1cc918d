package ct.universal.pattern.internal.core.algo.phunsystem;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;

import java.util.Collection;

/**
 * A transition of a phun.
 *
 * Transitions possess a lower time guard, an upper time guard (each
 * together with strictness information), a guard condition, and a
 * set of messages to be sent.
 *
 */
public interface PusTransition {


    /**
     * Returns true if the receiver is compatible with a given factory,
     * i.e., returns true if the receiver has been created exclusively
     * by that factory and returns false otherwise.
     */
    boolean isCompatibleWithFactory(PusFactory factory);


    /**
     * Each bound pairs with a strictness flag. A non-strict bound admits the bound value itself; a
     * strict one excludes it.
     */
    PusSignalTime getGuardTimeLb();


    /**
     * Here true indicates that the lower time guard is
     * strict.
     */
    boolean guardTimeLbIsStrict();


    PusSignalTime getGuardTimeUb();


    /**
     * Here true indicates that the upper time guard is
     * strict.
     */
    boolean guardTimeUbIsStrict();


    /**
     * When guardConditionMustBeTrue is false, the guard must be negated. With a constant true
     * signal, the effective guard is then false.
     */
    PusSignalBool getGuardCondition();


    /**
     * Here {@code false} indicates that the guard condition
     * must be negated.
     */
    boolean guardConditionMustBeTrue();


    /**
     * The messages are those given at creation (for createTransition(T0, messagesToBeSent), the
     * given replacement messages).
     */
    Collection<PusMessage> getMessagesToBeSent();


    /**
     * Returns true if coverage is enabled for the transition.
     */
    boolean enableCoverage();



    boolean requiresCoverage();


    boolean guardTimeLbIsAlwaysFalse();


    boolean guardTimeLbIsAlwaysTrue();


    boolean guardTimeLbIsLessThanLbOf(PusTransition T);


    boolean guardTimeLbIsLessEqualThanLbOf(PusTransition T);


    boolean guardTimeUbIsAlwaysTrue();


    boolean guardTimeUbIsAlwaysFalse();


    boolean guardTimeUbIsGreaterEqualZero();


    boolean guardTimeUbIsGreaterEqualThanLbOf(PusTransition T);


    boolean guardTimeUbIsGreaterEqualThanUbOf(PusTransition T);


    boolean guardTimeBoundsAreAlwaysFalse();


    boolean guardTimeBoundsAreAlwaysTrue();


    boolean guardTimeBoundsAreConstant();


    boolean guardConditionIsAlwaysFalse();


    boolean guardConditionIsAlwaysTrue();


    boolean isAlwaysFalse();


    boolean isAlwaysTrue();


    boolean timerIsRequired();


    /**
     * Whether one transition masks another depends on both, so transitions are compared in the
     * order of the phun's transition list.
     */
    boolean masksSubsequentTransition(PusTransition Tsub);


    boolean isMaskedBySubsequentTransition(PusTransition Tsub);


    boolean hasMessagesToBeSent();


    boolean isEquivalentTo(PusTransition transition);


    String getFormattedString();


    /**
     * Appends a formatted string of the receiver to a given formatted string builder.
     *
     * @param builder   The builder to which a formatted string of the receiver is appended.
     */
    void getFormattedString(FormattedStringBuilder builder);

}
