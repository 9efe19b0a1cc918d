/*
 * Models a transition whose guard is a timer window between a lower and an upper time signal, each
 * of which may be strict, plus a boolean signal that must be true or false, and which carries a
 * non-empty set of messages to send. The constructors check that every part is compatible with one
 * factory, then store the values in final fields. The comparison methods decide statically whether
 * a guard is always true, always false, or bounded by another transition's bounds. They return
 * false whenever this cannot be proven: signals that are distinct, non-constant or have mismatched
 * tolerance are treated as incomparable. Those results feed the masking checks, timerIsRequired
 * and isAlwaysTrue/False, and the formatting methods render the guard and the sorted messages
 * through a builder from the formatted-string service.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;
import ct.universal.pattern.internal.core.algo.util.UniqueList;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Implementation of {@link PusTransition}.
 */
public class PusTransitionImpl implements PusTransition {

    /**
     * Compared by identity in isCompatibleWithFactory; every signal and message of this transition
     * must be compatible with it.
     */
    private final PusFactory factory;
    private final PusSignalTime guardTimeLb;
    /**
     * True means the guard reads "lb < timer" instead of "lb <= timer"; the integer comparisons
     * turn a strict lower bound into lb + 1.
     */
    private final boolean guardTimeLbIsStrict;
    private final PusSignalTime guardTimeUb;
    /**
     * True means "timer < ub"; the integer comparisons turn a strict upper bound into ub - 1.
     */
    private final boolean guardTimeUbIsStrict;
    private final PusSignalBool guardCondition;
    /**
     * When false, the guard requires guardCondition to be false, which is rendered with a leading
     * "!".
     */
    private final boolean guardConditionMustBeTrue;
    private final UniqueList<PusMessage> messagesToBeSent;
    private final boolean enableCoverage;
    private final FormattedStringService formattedStringService;

    /**
     * Creates a transition.
     */
    protected PusTransitionImpl(
            PusFactory factory,
            PusSignalTime guardTimeLb,
            boolean guardTimeLbIsStrict,
            PusSignalTime guardTimeUb,
            boolean guardTimeUbIsStrict,
            PusSignalBool guardCondition,
            boolean guardConditionMustBeTrue,
            Collection<PusMessage> messagesToBeSent,
            boolean enableCoverage,
            FormattedStringService formattedStringService) {
        // Each null check comes before the compatibility call on the same object, so that call is
        // only reached with a non-null value.
        Check.checkNotNull(factory);
        Check.checkNotNull(guardTimeLb);
        Check.checkArgument(guardTimeLb.isCompatibleWithFactory(factory));
        Check.checkNotNull(guardTimeUb);
        Check.checkArgument(guardTimeUb.isCompatibleWithFactory(factory));
        Check.checkNotNull(guardCondition);
        Check.checkArgument(guardCondition.isCompatibleWithFactory(factory));
        Check.checkNotNull(messagesToBeSent);
        Check.checkItemsNotNull(messagesToBeSent);
        // Runs after the item null check because it dereferences every message; it also rejects an
        // empty collection, so every instance built here has at least one message.
        Check.checkArgument(messagesToBeSentLookOk(factory, messagesToBeSent));
        Check.checkNotNull(formattedStringService);
        this.factory = factory;
        this.guardTimeLb = guardTimeLb;
        this.guardTimeLbIsStrict = guardTimeLbIsStrict;
        this.guardTimeUb = guardTimeUb;
        this.guardTimeUbIsStrict = guardTimeUbIsStrict;
        this.guardCondition = guardCondition;
        this.guardConditionMustBeTrue = guardConditionMustBeTrue;
        // Held in a new UniqueList, not the caller's collection; it is only exposed as a read-only
        // view.
        this.messagesToBeSent = new UniqueList<>(messagesToBeSent);
        this.enableCoverage = enableCoverage;
        this.formattedStringService = formattedStringService;
    }

    /**
     * Creates a transition that copies everything from {@code transition} except the messages,
     * which are taken from {@code messagesToBeSent}.
     */
    protected PusTransitionImpl(
            PusFactory factory,
            PusTransition copyTransitionExceptMessages,
            Collection<PusMessage> messagesToBeSent,
            FormattedStringService formattedStringService) {
        // Delegates to the validating constructor, so the copied signals and the new messages must
        // all be compatible with the given factory, not only with the factory of the copied
        // transition.
        this(factory,
                copyTransitionExceptMessages.getGuardTimeLb(),
                copyTransitionExceptMessages.guardTimeLbIsStrict(),
                copyTransitionExceptMessages.getGuardTimeUb(),
                copyTransitionExceptMessages.guardTimeUbIsStrict(),
                copyTransitionExceptMessages.getGuardCondition(),
                copyTransitionExceptMessages.guardConditionMustBeTrue(),
                messagesToBeSent,
                copyTransitionExceptMessages.enableCoverage(),
                formattedStringService);
    }

    /**
     * Returns false on the first message that is incompatible with the factory or whose type
     * reports isFromOutside; an empty collection also returns false.
     */
    private static boolean messagesToBeSentLookOk(PusFactory factory, Collection<PusMessage> messagesToBeSent) {
        for (PusMessage message : messagesToBeSent) {
            if (!message.isCompatibleWithFactory(factory) || message.getType().isFromOutside()) {
                return false;
            }
        }
        return !messagesToBeSent.isEmpty();
    }

    @Override
    public boolean isCompatibleWithFactory(PusFactory factory) {
        // Identity comparison: an equal but distinct factory instance is not compatible.
        return this.factory == factory;
    }

    @Override
    public PusSignalTime getGuardTimeLb() {
        return guardTimeLb;
    }

    @Override
    public boolean guardTimeLbIsStrict() {
        return guardTimeLbIsStrict;
    }

    @Override
    public PusSignalTime getGuardTimeUb() {
        return guardTimeUb;
    }

    @Override
    public boolean guardTimeUbIsStrict() {
        return guardTimeUbIsStrict;
    }

    @Override
    public PusSignalBool getGuardCondition() {
        return guardCondition;
    }

    @Override
    public boolean guardConditionMustBeTrue() {
        return guardConditionMustBeTrue;
    }

    @Override
    public Collection<PusMessage> getMessagesToBeSent() {
        // Read-only view of the stored list, so callers cannot change the messages of this
        // transition.
        return Collections.unmodifiableCollection(messagesToBeSent.getList());
    }

    @Override
    public boolean enableCoverage() {
        return enableCoverage;
    }

    @Override
    public boolean requiresCoverage() {
        // Coverage is only needed when it is enabled and the guard condition reports at least one
        // coverage metric.
        return enableCoverage && !guardCondition.getCovMetrics().isEmpty();
    }

    @Override
    public boolean guardTimeLbIsAlwaysTrue() {
        // Only "0 <= timer" with no tolerance holds for every timer value; a strict "0 < timer"
        // fails at timer 0.
        return guardTimeLb.isConstantZero()
                && !guardTimeLbIsStrict
                && !guardTimeLb.requiresTolerance();
    }

    @Override
    public boolean guardTimeLbIsAlwaysFalse() {
        // A lower bound of +inf can never be reached by the timer.
        return guardTimeLb.isConstantPosInf();
    }

    @Override
    public boolean guardTimeLbIsLessThanLbOf(PusTransition transition) {
        PusSignalTime otherGuardTimeLb = transition.getGuardTimeLb();
        // The comparison is only trusted if this bound needs no tolerance, or the other bound
        // needs it as well.
        boolean toleranceIsOk = !this.guardTimeLb.requiresTolerance() || otherGuardTimeLb.requiresTolerance();
        boolean lbIsLess;
        // This +inf is tested first, so two +inf lower bounds give false, because neither is
        // strictly less.
        if (this.guardTimeLb.isConstantPosInf()) {
            lbIsLess = false;
        } else if (otherGuardTimeLb.isConstantPosInf()) {
            lbIsLess = true;
        } else if (this.guardTimeLb == otherGuardTimeLb) {
            // shortcut in case both guardTimeLb are the same instance
            boolean lbStrictnessIsLess = !this.guardTimeLbIsStrict && transition.guardTimeLbIsStrict();
            // Same signal: this bound is only less when it is non-strict and the other is strict,
            // for example "5 <= t" against "5 < t".
            lbIsLess = lbStrictnessIsLess && toleranceIsOk;
        } else if (this.guardTimeLb.isConstant() && otherGuardTimeLb.isConstant() && toleranceIsOk) {
            // at this point both guardTimeLb are constant and < +inf
            long value = this.guardTimeLb.getConstantValue() + (this.guardTimeLbIsStrict ? 1 : 0);
            // A strict bound shifts up by one, so 5 strict (6) against 5 non-strict (5) is not
            // less, and 4 non-strict (4) against 5 strict (6) is less.
            long otherValue = otherGuardTimeLb.getConstantValue() + (transition.guardTimeLbIsStrict() ? 1 : 0);
            lbIsLess = value < otherValue;
        } else {
            // Distinct non-constant signals, or a failed tolerance check, cannot be ordered, so
            // the method conservatively answers false.
            lbIsLess = false;
        }
        return lbIsLess;
    }

    @Override
    public boolean guardTimeLbIsLessEqualThanLbOf(PusTransition transition) {
        PusSignalTime otherGuardTimeLb = transition.getGuardTimeLb();
        boolean toleranceIsOk = !this.guardTimeLb.requiresTolerance() || otherGuardTimeLb.requiresTolerance();
        boolean lbIsLessEqual;
        // The other +inf is tested before this +inf, so two +inf lower bounds count as
        // less-or-equal, unlike the strict variant above.
        if (otherGuardTimeLb.isConstantPosInf()) {
            lbIsLessEqual = true;
        } else if (this.guardTimeLb.isConstantPosInf()) {
            lbIsLessEqual = false;
        } else if (this.guardTimeLb == otherGuardTimeLb) {
            // shortcut in case both guardTimeLb are the same instance
            boolean lbStrictnessIsLessEqual = !this.guardTimeLbIsStrict || transition.guardTimeLbIsStrict();
            // Same signal: less-or-equal fails only when this bound is strict and the other is
            // not.
            lbIsLessEqual = lbStrictnessIsLessEqual && toleranceIsOk;
        } else if (this.guardTimeLb.isConstant() && otherGuardTimeLb.isConstant() && toleranceIsOk) {
            // at this point both guardTimeLb are constant and < +inf
            long value = this.guardTimeLb.getConstantValue() + (this.guardTimeLbIsStrict ? 1 : 0);
            long otherValue = otherGuardTimeLb.getConstantValue() + (transition.guardTimeLbIsStrict() ? 1 : 0);
            // For example, 3 strict (4) against 4 non-strict (4) gives 4 <= 4, which is true.
            lbIsLessEqual = value <= otherValue;
        } else {
            lbIsLessEqual = false;
        }
        return lbIsLessEqual;
    }

    @Override
    public boolean guardTimeUbIsAlwaysFalse() {
        // Only "timer < 0" with no tolerance can never hold; a non-strict "timer <= 0" still holds
        // at timer 0.
        return this.guardTimeUb.isConstantZero()
                && this.guardTimeUbIsStrict
                && !this.guardTimeUb.requiresTolerance();
    }

    @Override
    public boolean guardTimeUbIsAlwaysTrue() {
        return this.guardTimeUb.isConstantPosInf();
    }

    @Override
    public boolean guardTimeUbIsGreaterEqualZero() {
        // Holds at timer 0 when the upper bound is non-strict, or when it is strict and a constant
        // above zero.
        return !this.guardTimeUbIsStrict || this.guardTimeUb.isConstantGreaterZero();
    }

    @Override
    public boolean guardTimeUbIsGreaterEqualThanLbOf(PusTransition transition) {
        PusSignalTime otherGuardTimeLb = transition.getGuardTimeLb();
        // if __this__ ub requires no tolerance, the __other__ lb must require no tolerance either
        boolean toleranceIsOk = this.guardTimeUb.requiresTolerance() || !otherGuardTimeLb.requiresTolerance();
        boolean ubIsGreaterEqual;
        // An unsatisfiable upper bound is checked first, so it never counts as reaching another
        // lower bound.
        if (guardTimeUbIsAlwaysFalse()) {
            ubIsGreaterEqual = false;
        } else if (this.guardTimeUb.isConstantPosInf()) {
            ubIsGreaterEqual = true;
        } else if (otherGuardTimeLb.isConstantPosInf()) {
            ubIsGreaterEqual = false;
        } else if (this.guardTimeUb == otherGuardTimeLb) {
            // shortcut in case guardTimeUb and otherGuardTimeLb are the same instance
            ubIsGreaterEqual = !this.guardTimeUbIsStrict && !transition.guardTimeLbIsStrict() && toleranceIsOk;
        } else if (this.guardTimeUb.isConstant() && otherGuardTimeLb.isConstant() && toleranceIsOk) {
            // at this point both guardTimeUb and otherGuardTimeLb are constant and < +inf
            long value = this.guardTimeUb.getConstantValue() - (this.guardTimeUbIsStrict ? 1 : 0);
            // Compares the largest timer allowed here with the smallest allowed there: ub 10
            // strict (9) against lb 9 non-strict (9) is true, while lb 9 strict (10) is false.
            long otherValue = otherGuardTimeLb.getConstantValue() + (transition.guardTimeLbIsStrict() ? 1 : 0);
            ubIsGreaterEqual = value >= otherValue;
        } else {
            ubIsGreaterEqual = false;
        }
        return ubIsGreaterEqual;
    }

    @Override
    public boolean guardTimeUbIsGreaterEqualThanUbOf(PusTransition transition) {
        PusSignalTime otherGuardTimeUb = transition.getGuardTimeUb();
        // The tolerance rule is mirrored from the lower-bound comparisons: this upper bound may
        // need tolerance, but if it does not, the other may not either.
        boolean toleranceIsOk = this.guardTimeUb.requiresTolerance() || !otherGuardTimeUb.requiresTolerance();
        boolean ubIsGreaterEqual;
        // This +inf is tested first, so two +inf upper bounds count as greater-or-equal.
        if (this.guardTimeUb.isConstantPosInf()) {
            ubIsGreaterEqual = true;
        } else if (otherGuardTimeUb.isConstantPosInf()) {
            ubIsGreaterEqual = false;
        } else if (this.guardTimeUb == otherGuardTimeUb) {
            // shortcut in case both guardTimeUb are the same instance
            boolean ubStrictnessIsGreaterEqual = !this.guardTimeUbIsStrict || transition.guardTimeUbIsStrict();
            // Same signal: greater-or-equal fails only when this bound is strict and the other is
            // not.
            ubIsGreaterEqual = ubStrictnessIsGreaterEqual && toleranceIsOk;
        } else if (this.guardTimeUb.isConstant() && otherGuardTimeUb.isConstant() && toleranceIsOk) {
            // at this point both guardTimeUb are constant and < +inf
            long value = this.guardTimeUb.getConstantValue() - (this.guardTimeUbIsStrict ? 1 : 0);
            long otherValue = otherGuardTimeUb.getConstantValue() - (transition.guardTimeUbIsStrict() ? 1 : 0);
            // For example, 10 strict (9) against 9 non-strict (9) gives 9 >= 9, which is true.
            ubIsGreaterEqual = value >= otherValue;
        } else {
            ubIsGreaterEqual = false;
        }
        return ubIsGreaterEqual;
    }

    @Override
    public boolean guardTimeBoundsAreAlwaysFalse() {
        boolean alwaysFalse;
        // Either bound alone being unsatisfiable makes the whole window empty.
        if (guardTimeLbIsAlwaysFalse() || guardTimeUbIsAlwaysFalse()) {
            alwaysFalse = true;
        } else if (this.guardTimeLb.isConstant() && this.guardTimeUb.isConstant() && !guardTimeUb.isConstantPosInf()) {
            // When only the upper bound needs tolerance, the window is not declared empty even if
            // the plain values conflict.
            if (!this.guardTimeLb.requiresTolerance() && this.guardTimeUb.requiresTolerance()) {
                alwaysFalse = false;
            } else {
                // at this point both guardTimeLb and guardTimeUb are constant and < +inf
                long lb = this.guardTimeLb.getConstantValue() + (this.guardTimeLbIsStrict ? 1 : 0);
                // For example, lb 5 strict (6) and ub 6 strict (5) give 6 > 5, so the window is
                // empty; 5 <= t <= 5 gives 5 > 5, which is false, so it is satisfiable.
                long ub = this.guardTimeUb.getConstantValue() - (this.guardTimeUbIsStrict ? 1 : 0);
                boolean boundsAreContradicting = lb > ub;
                alwaysFalse = boundsAreContradicting;
            }
        } else {
            alwaysFalse = false;
        }
        return alwaysFalse;
    }

    @Override
    public boolean guardTimeBoundsAreAlwaysTrue() {
        return guardTimeLbIsAlwaysTrue() && guardTimeUbIsAlwaysTrue();
    }

    @Override
    public boolean guardTimeBoundsAreConstant() {
        return guardTimeLb.isConstant() && guardTimeUb.isConstant();
    }

    @Override
    public boolean guardConditionIsAlwaysFalse() {
        // The condition can never pass when it is constant and equal to the opposite of the
        // required value.
        return guardCondition.isConstantAndHasValue(!guardConditionMustBeTrue);
    }

    @Override
    public boolean guardConditionIsAlwaysTrue() {
        return guardCondition.isConstantAndHasValue(guardConditionMustBeTrue);
    }

    @Override
    public boolean isAlwaysFalse() {
        return guardTimeBoundsAreAlwaysFalse() || guardConditionIsAlwaysFalse();
    }

    @Override
    public boolean isAlwaysTrue() {
        // This requires the window to hold already at timer 0 and the condition to be constantly
        // satisfied; the upper bound need not be +inf.
        return guardTimeLbIsAlwaysTrue() && guardTimeUbIsGreaterEqualZero()
                && guardConditionIsAlwaysTrue();
    }

    @Override
    public boolean timerIsRequired() {
        // No timer is needed when the transition fires at timer 0 anyway, or when neither time
        // bound ever constrains it.
        boolean noTimerIsRequired = isAlwaysTrue() || guardTimeBoundsAreAlwaysTrue();
        return !noTimerIsRequired;
    }

    @Override
    public boolean masksSubsequentTransition(PusTransition transition) {
        // Masking first requires this lower bound to be no later than the other's, so this
        // transition is enabled whenever the other could first fire.
        if (!guardTimeLbIsLessEqualThanLbOf(transition)) {
            return false;
        }

        // at this point guardTimeLbIsLessEqualThanLbOf(transition) is given, we check whether we also need the upper bound:
        if (this.guardConditionIsAlwaysTrue()) {
            // when this.guardConditionIsAlwaysTrue() then we can mask the transition regardless of the upper bound
            return true;
        } else {
            // otherwise both guard conditions must be equivalent and this upper bound must cover
            // the transition's upper bound
            return guardTimeUbIsGreaterEqualThanUbOf(transition)
                    && transition.getGuardCondition().isEquivalentTo(this.guardCondition)
                    && transition.guardConditionMustBeTrue() == this.guardConditionMustBeTrue;
        }
    }

    @Override
    public boolean isMaskedBySubsequentTransition(PusTransition transition) {
        // Mirrors masksSubsequentTransition from the other side: the other transition masks this
        // one only if its window is satisfiable, it starts strictly earlier, and its condition
        // always passes.
        return !transition.guardTimeBoundsAreAlwaysFalse()
                && transition.guardTimeLbIsLessThanLbOf(this)
                && transition.guardConditionIsAlwaysTrue();
    }

    @Override
    public boolean hasMessagesToBeSent() {
        // Given the constructor check, this is true for every instance built by these
        // constructors.
        return !messagesToBeSent.isEmpty();
    }

    @Override
    public boolean isEquivalentTo(PusTransition transition) {
        // A null transition is never equivalent.
        if (transition == null) {
            return false;
        }

        if (!transition.getGuardTimeLb().isEquivalentTo(this.guardTimeLb)) {
            return false;
        }
        if (transition.guardTimeLbIsStrict() != this.guardTimeLbIsStrict) {
            return false;
        }
        if (!transition.getGuardTimeUb().isEquivalentTo(this.guardTimeUb)) {
            return false;
        }
        if (transition.guardTimeUbIsStrict() != this.guardTimeUbIsStrict) {
            return false;
        }
        if (!transition.getGuardCondition().isEquivalentTo(this.guardCondition)) {
            return false;
        }
        if (transition.guardConditionMustBeTrue() != this.guardConditionMustBeTrue) {
            return false;
        }
        // The sizes are compared first; together with the one-by-one matching below, this requires
        // both collections to have the same number of messages.
        if (transition.getMessagesToBeSent().size() != this.messagesToBeSent.size()) {
            return false;
        }

        // Matching runs against a new hash set built from the other transition's messages; any
        // message of this transition that finds no equivalent there returns false.
        Set<PusMessage> otherMessagesToBeSent = CollectionUtil.newHashSetAddAllFrom(transition.getMessagesToBeSent());
        for (PusMessage message : messagesToBeSent.getList()) {
            if (!message.removeIfEquivalentToOneOf(otherMessagesToBeSent)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getFormattedString() {
        // Creates a fresh builder from the service and fills it through the overload below.
        FormattedStringBuilder formattedStringBuilder = formattedStringService.createBuilder();
        getFormattedString(formattedStringBuilder);
        return formattedStringBuilder.toString();
    }

    @Override
    public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
        // Appends ":enableCoverage" to the header line only when coverage is enabled.
        String coverage = enableCoverage() ? ":enableCoverage" : "";
        formattedStringBuilder.appendLine("transition with guard (" + getGuardString() + ")" + coverage + ":");
        formattedStringBuilder.increaseIndent();
        for (PusMessage message : CollectionUtil.sortedListFrom(getMessagesToBeSent())) { // sort for determinism
            formattedStringBuilder.appendLine("message to be sent: " + message.getFormattedString());
        }
        // Restores the indent level that was raised above, so a caller nesting this output keeps
        // its own level.
        formattedStringBuilder.decreaseIndent();
    }

    private String getGuardString() {
        // For example, a lower bound formatted as "0" (non-strict), an upper bound "10" (strict)
        // and a condition "c" that must be false give "(0 <= timer < 10) && (!c)".
        String guardString
                = "(" + getGuardTimeLb().getFormattedString() + (guardTimeLbIsStrict() ? " < " : " <= ") + "timer"
                + (guardTimeUbIsStrict() ? " < " : " <= ") + getGuardTimeUb().getFormattedString() + ")"
                + " && (" + (guardConditionMustBeTrue() ? "" : "!") + getGuardCondition().getFormattedString() + ")";
        return guardString;
    }

}
