/*
 * Builds every phun-system object (names, expressions, Boolean and time signals, messages,
 * transitions, phuns and systems) and passes itself to each constructor so the objects can later
 * check that they share this factory instance. One FormattedStringService is created per factory
 * and handed to every transition, phun and system it builds. Short overloads fill omitted
 * arguments with defaults and delegate to the fullest overload. Anonymous constants are named from
 * a counter held in the factory, so the names they get depend on the order of calls on this
 * factory.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringService;
import ct.universal.pattern.internal.core.algo.phunsystem.PusExpression;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunSystem;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalTime;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class PusFactoryImpl implements PusFactory {

	private final FormattedStringService formattedStringService;

	/**
	 * Count of anonymous names handed out so far. It is only ever incremented, so generated names
	 * are distinct within one factory, but two factories produce the same sequence.
	 */
	private int anonymousConstantCounter;

	public PusFactoryImpl() {
		this.formattedStringService = FormattedStringService.createService();
		this.anonymousConstantCounter = 0;
	}

	@Override
	public PusPhunName createPhunName(String phasePartialIdentifier, String unitPartialIdentifier) {
		return new PusPhunNameImpl(this, phasePartialIdentifier, unitPartialIdentifier);
	}

	@Override
	public PusPhunName createGlobalPhunName(String partialIdentifier) {
		return new PusPhunNameImpl(this, partialIdentifier);
	}

	@Override
	public PusExpression createExpression(String expressionString, int expressionTag) {
		return new PusExpressionImpl(this, expressionString, expressionTag);
	}

	@Override
	public PusSignalBool createSignalBool(String partialIdentifier, PusExpression expression) {
		// The two-argument form is the three-argument form with a null metric set.
		Set<CovMetric> covMetrics = null;
		return createSignalBool(partialIdentifier, expression, covMetrics);
	}

	@Override
	public PusSignalBool createSignalBool(String partialIdentifier, PusExpression expression, Set<CovMetric> covMetrics) {
		return new PusSignalBoolImpl(this, partialIdentifier, expression, covMetrics);
	}

	@Override
	public PusSignalBool createConstantSignalBool(String partialIdentifier, boolean constantValue) {
		Set<CovMetric> covMetrics = null;
		return createConstantSignalBool(partialIdentifier, constantValue, covMetrics);
	}

	@Override
	public PusSignalBool createConstantSignalBool(String partialIdentifier, boolean constantValue, Set<CovMetric> covMetrics) {
		// Named constants get type CONSTANT with the caller's name, while the anonymous variant
		// below gets ANONYMOUS_CONSTANT, a generated name and no coverage metrics.
		return createConstantSignalBoolHelper(partialIdentifier, PusSignalType.CONSTANT, constantValue, covMetrics);
	}

	@Override
	public PusSignalBool createAnonymousConstantSignalBool(boolean constantValue) {
		Set<CovMetric> covMetrics = null;
		// Each call uses up one counter value, so every anonymous constant has a different name
		// even when the values are equal.
		return createConstantSignalBoolHelper(getUniqueAnonymousName(), PusSignalType.ANONYMOUS_CONSTANT, constantValue, covMetrics);
	}

	private PusSignalBool createConstantSignalBoolHelper(String partialIdentifier, PusSignalType type, boolean constantValue,
			Set<CovMetric> covMetrics) {
		return new PusSignalBoolImpl(this, partialIdentifier, type, constantValue, covMetrics);
	}

	@Override
	public PusSignalTime createSignalTime(String partialIdentifier, PusExpression expression, boolean requiresTolerance) {
		return new PusSignalTimeImpl(this, partialIdentifier, expression, requiresTolerance);
	}

	@Override
	public PusSignalTime createConstantSignalTime(String partialIdentifier, long constantValue, boolean requiresTolerance) {
		return createConstantSignalTimeHelper(partialIdentifier, PusSignalType.CONSTANT, constantValue, requiresTolerance);
	}

	@Override
	public PusSignalTime createAnonymousConstantSignalTime(long constantValue, boolean requiresTolerance) {
		// Same split as for Boolean constants: a generated name and type ANONYMOUS_CONSTANT, with
		// the caller's tolerance flag kept.
		return createConstantSignalTimeHelper(getUniqueAnonymousName(), PusSignalType.ANONYMOUS_CONSTANT, constantValue, requiresTolerance);
	}

	private PusSignalTime createConstantSignalTimeHelper(String partialIdentifier, PusSignalType type, long constantValue,
			boolean requiresTolerance) {
		return new PusSignalTimeImpl(this, partialIdentifier, type, constantValue, requiresTolerance);
	}

	@Override
	public PusSignalTime createPosInfSignalTime(String partialIdentifier) {
		// Both infinity variants funnel into one helper that differs only in name and signal type.
		return createPosInfSignalTimeHelper(partialIdentifier, PusSignalType.CONSTANT);
	}

	@Override
	public PusSignalTime createAnonymousPosInfSignalTime() {
		return createPosInfSignalTimeHelper(getUniqueAnonymousName(), PusSignalType.ANONYMOUS_CONSTANT);
	}

	private PusSignalTime createPosInfSignalTimeHelper(String partialIdentifier, PusSignalType type) {
		// a null constant value stands for positive infinity
		Long constantPosInf = null;
		// The infinite bound is always built without tolerance, whatever the caller might want.
		boolean requiresTolerance = false;
		return new PusSignalTimeImpl(this, partialIdentifier, type, constantPosInf, requiresTolerance);
	}

	@Override
	public PusMessage createMessage(PusMessageType type, PusPhunName sender, PusPhunName receiver, PusMessageReason reason) {
		return new PusMessageImpl(this, type, sender, receiver, reason);
	}

	@Override
	public PusMessage createMessage(PusMessageType type, PusPhunName sender, PusPhunName forwarder, PusPhunName receiver,
			PusMessageReason reason) {
		return new PusMessageImpl(this, type, sender, forwarder, receiver, reason);
	}

	@Override
	public PusMessage createMessage(PusMessage message, PusPhunName forwarder) {
		return new PusMessageImpl(this, message, forwarder);
	}

	@Override
	public PusTransition createImmediateTransition(Collection<PusMessage> messagesToBeSent) {
		// An immediate transition is a conditional one with no guard signal and
		// guardConditionMustBeTrue set to true, so createTransition substitutes an anonymous
		// constant true. Coverage is switched on.
		PusSignalBool guardCondition = null;
		boolean guardConditionMustBeTrue = true;
		boolean enableCoverage = true;
		return createConditionalTransition(guardCondition, guardConditionMustBeTrue, messagesToBeSent, enableCoverage);
	}

	@Override
	public PusTransition createConditionalTransition(PusSignalBool guardCondition, boolean guardConditionMustBeTrue,
			Collection<PusMessage> messagesToBeSent, boolean enableCoverage) {
		// A conditional transition leaves both time bounds null and non-strict, so
		// createTransition fills in a lower bound of 0 and an infinite upper bound.
		PusSignalTime guardTimeLb = null;
		boolean guardTimeLbIsStrict = false;
		PusSignalTime guardTimeUb = null;
		boolean guardTimeUbIsStrict = false;
		return createTransition(guardTimeLb, guardTimeLbIsStrict, guardTimeUb, guardTimeUbIsStrict, guardCondition, guardConditionMustBeTrue, messagesToBeSent, enableCoverage);
	}

	@Override
	public PusTransition createTimedTransition(PusSignalTime guardTimeLb, boolean guardTimeLbStrict, PusSignalTime guardTimeUb,
			boolean guardTimeUbIsStrict, Collection<PusMessage> messagesToBeSent) {
		// A timed transition has no guard signal, so createTransition supplies an anonymous
		// constant true that must be true.
		PusSignalBool guardCondition = null;
		boolean guardConditionMustBeTrue = true;
		boolean enableCoverage = true;
		return createTransition(guardTimeLb, guardTimeLbStrict, guardTimeUb, guardTimeUbIsStrict, guardCondition, guardConditionMustBeTrue, messagesToBeSent, enableCoverage);
	}

	@Override
	public PusTransition createTransition(PusSignalTime guardTimeLb, boolean guardTimeLbIsStrict, PusSignalTime guardTimeUb,
			boolean guardTimeUbIsStrict, PusSignalBool guardCondition, boolean guardConditionMustBeTrue,
			Collection<PusMessage> messagesToBeSent, boolean enableCoverage) {
		PusSignalTime adaptedGuardTimeLb = guardTimeLb;
		PusSignalTime adaptedGuardTimeUb = guardTimeUb;
		PusSignalBool adaptedGuardCondition = guardCondition;

		// A missing lower bound becomes an anonymous constant 0 without tolerance. On a fresh
		// factory, createImmediateTransition produces anonymous_constant_0 for the lower bound,
		// anonymous_constant_1 for the upper bound and anonymous_constant_2 for the condition, in
		// that order.
		if (guardTimeLb == null) {
			boolean requiresTolerance = false;
			adaptedGuardTimeLb = createAnonymousConstantSignalTime(0L, requiresTolerance);
		}

		if (guardTimeUb == null) {
			adaptedGuardTimeUb = createAnonymousPosInfSignalTime();
		}

		// The substituted constant takes the value of guardConditionMustBeTrue, so it always
		// equals the value the transition asks for: true when it must be true, false when it must
		// be false.
		if (guardCondition == null) {
			adaptedGuardCondition = createAnonymousConstantSignalBool(guardConditionMustBeTrue);
		}

		// The strictness flags pass through unchanged, even when a default bound replaced a null
		// one.
		return new PusTransitionImpl(this, adaptedGuardTimeLb, guardTimeLbIsStrict, adaptedGuardTimeUb, guardTimeUbIsStrict, adaptedGuardCondition, guardConditionMustBeTrue, messagesToBeSent,
				enableCoverage, formattedStringService);
	}

	@Override
	public PusTransition createTransition(PusTransition transition, Collection<PusMessage> messagesToBeSent) {
		// Builds a transition from an existing one plus a new message collection, sharing this
		// factory's formatting service.
		return new PusTransitionImpl(this, transition, messagesToBeSent, formattedStringService);
	}

	@Override
	public PusPhun createPhun(PusPhunName name, Set<PusMessageType> activationMessageTypes,
			Collection<PusMessage> messagesToBeSentOnActivation, List<PusTransition> orderedTransitions) {
		return new PusPhunImpl(this, name, activationMessageTypes, messagesToBeSentOnActivation, orderedTransitions, formattedStringService);
	}

	@Override
	public PusPhunSystem createPhunSystem(String name, List<PusPhun> phuns, Collection<PusMessage> initialMessages, PusMessage timeExceptionMessage) {
		// Both extra-signal collections are null here and are turned into empty sets by the
		// overload below.
		Collection<PusSignalBool> extraSignalsBool = null;
		Collection<PusSignalTime> extraSignalsTime = null;
		return createPhunSystem(name, phuns, initialMessages, timeExceptionMessage, extraSignalsBool, extraSignalsTime);
	}

	@Override
	public PusPhunSystem createPhunSystem(String name, List<PusPhun> phuns, Collection<PusMessage> initialMessages, PusMessage timeExceptionMessage, Collection<PusSignalBool> extraSignalsBool,
			Collection<PusSignalTime> extraSignalsTime) {
		// Null extra-signal collections become Collections.emptySet(), which is immutable, so the
		// system never receives null for these arguments.
		return new PusPhunSystemImpl(this, name, phuns, initialMessages, timeExceptionMessage, extraSignalsBool != null ? extraSignalsBool : Collections.emptySet(),
				extraSignalsTime != null ? extraSignalsTime : Collections.emptySet(), formattedStringService);
	}

	/**
	 * Returns the name for the current counter value and then increments it. The first call gives
	 * anonymous_constant_0 and the next gives anonymous_constant_1.
	 */
	private String getUniqueAnonymousName() {
		String uniqueName = "anonymous_constant_" + anonymousConstantCounter;
		anonymousConstantCounter++;
		return uniqueName;
	}

}
