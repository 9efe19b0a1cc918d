/*
 * Represents an immutable message from a sender to a receiver, with a forwarder, a type and a
 * reason. A direct message uses its sender as forwarder, and the forwarding constructor copies
 * every field except the forwarder, which it replaces. The string key joins type, sender, receiver
 * and reason but leaves out the forwarder, so a forwarded copy has the same key as the message it
 * came from. Ordering compares fields in the order type, sender, forwarder, receiver, reason.
 * Equivalence can be checked with or without the forwarder, and removeIfEquivalentToOneOf uses the
 * full check to drop one match from a set.
 */
package ct.universal.pattern.internal.core.algo.phunsystem.internal;

import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.phunsystem.PusFactory;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageReason;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessageType;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhunName;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.Iterator;
import java.util.Set;

public class PusMessageImpl implements PusMessage {

	private final PusFactory factory;

	private final PusMessageType type;

	private final PusPhunName sender;

	private final PusPhunName forwarder;

	private final PusPhunName receiver;

	private final PusMessageReason reason;

	/**
	 * Built once in the constructor from partial identifiers and the toString of type and reason.
	 */
	private final String stringKey;

	protected PusMessageImpl(PusFactory factory, PusMessageType type, PusPhunName sender, PusPhunName receiver, PusMessageReason reason) {
		// With no separate forwarder, the sender fills that role, and the formatted string then
		// leaves out the "via" part.
		this(factory, type, sender, sender, receiver, reason);
	}

	protected PusMessageImpl(PusFactory factory, PusMessage message, PusPhunName forwarder) {
		// Keeps type, sender, receiver and reason from the given message and changes only the
		// forwarder.
		this(factory, message.getType(), message.getSender(), forwarder, message.getReceiver(), message.getReason());
	}

	protected PusMessageImpl(PusFactory factory, PusMessageType type, PusPhunName sender, PusPhunName forwarder,
			PusPhunName receiver, PusMessageReason reason) {
		Check.checkNotNull(factory);
		Check.checkNotNull(type);

		Check.checkNotNull(sender);
		// Sender, forwarder and receiver must each come from this same factory instance.
		Check.checkArgument(sender.isCompatibleWithFactory(factory));

		Check.checkNotNull(forwarder);
		Check.checkArgument(forwarder.isCompatibleWithFactory(factory));

		Check.checkNotNull(receiver);
		Check.checkArgument(receiver.isCompatibleWithFactory(factory));

		Check.checkNotNull(reason);

		String typeString = type.toString();
		String senderString = sender.getPartialIdentifier();
		String receiverString = receiver.getPartialIdentifier();
		String reasonString = reason.toString();

		this.factory = factory;
		this.type = type;
		this.sender = sender;
		this.forwarder = forwarder;
		this.receiver = receiver;
		this.reason = reason;
		// The forwarder is left out of the key on purpose, so messages that differ only in
		// forwarder share a key.
		this.stringKey = Identifiers.join(typeString, senderString, receiverString, reasonString);
	}

	@Override
	public boolean isCompatibleWithFactory(PusFactory factory) {
		return this.factory == factory;
	}

	@Override
	public String getStringKey() {
		return stringKey;
	}

	@Override
	public PusMessageType getType() {
		return type;
	}

	@Override
	public PusPhunName getSender() {
		return sender;
	}

	@Override
	public PusPhunName getForwarder() {
		return forwarder;
	}

	@Override
	public PusPhunName getReceiver() {
		return receiver;
	}

	@Override
	public PusMessageReason getReason() {
		return reason;
	}

	@Override
	public int compareTo(PusMessage message) {
		// Every step compares the argument against this, which reverses the natural order. If this
		// sender is "a" and the other's is "b", the result is "b".compareTo("a") > 0, so this
		// message sorts after the other.
		Check.checkNotNull(message);

		if (!message.getType().equals(this.getType())) {
			return message.getType().compareTo(this.getType());
		}

		// Names are tested with equals but ordered by partial identifier only.
		if (!message.getSender().equals(this.getSender())) {
			return message.getSender().getPartialIdentifier().compareTo(this.getSender().getPartialIdentifier());
		}

		if (!message.getForwarder().equals(this.getForwarder())) {
			return message.getForwarder().getPartialIdentifier().compareTo(this.getForwarder().getPartialIdentifier());
		}

		if (!message.getReceiver().equals(this.getReceiver())) {
			return message.getReceiver().getPartialIdentifier().compareTo(this.getReceiver().getPartialIdentifier());
		}

		return message.getReason().compareTo(this.getReason());
	}

	@Override
	public boolean isWithoutForwarderEquivalentTo(PusMessage message) {
		if (message == null) {
			return false;
		}

		// Type and reason are compared with ==, while the three names use isEquivalentTo.
		if (message.getType() != this.getType()) {
			return false;
		}

		if (!message.getSender().isEquivalentTo(this.getSender())) {
			return false;
		}

		if (!message.getReceiver().isEquivalentTo(this.getReceiver())) {
			return false;
		}

		return message.getReason() == this.getReason();
	}

	@Override
	public boolean isEquivalentTo(PusMessage message) {
		if (!isWithoutForwarderEquivalentTo(message)) {
			return false;
		}

		// The message cannot be null here, because the call above already returned false for null.
		return message.getForwarder().isEquivalentTo(this.getForwarder());
	}

	@Override
	public boolean removeIfEquivalentToOneOf(Set<PusMessage> messages) {
		// Removes at most one element, the first equivalent one the iterator reaches, and the
		// set's iterator must support remove.
		Iterator<PusMessage> iterator = messages.iterator();
		while (iterator.hasNext()) {
			// Equivalence is asked from the set element's side, passing this message as the
			// argument.
			if (iterator.next().isEquivalentTo(this)) {
				iterator.remove();
				return true;
			}
		}

		return false;
	}

	@Override
	public String getFormattedString() {
		String senderString = " from (" + getSender().getFormattedString() + ")";
		String forwarderString = " via (" + getForwarder().getFormattedString() + ")";
		String receiverString = " to (" + getReceiver().getFormattedString() + ")";

		// The "via" part appears only when the forwarder differs from the sender, so a direct
		// message reads "TYPE from (s) to (r) due to REASON".
		if (!getSender().isEquivalentTo(getForwarder())) {
			return getType() + senderString + forwarderString + receiverString + " due to " + getReason();
		}

		return getType() + senderString + receiverString + " due to " + getReason();
	}

	@Override
	public void getFormattedString(FormattedStringBuilder formattedStringBuilder) {
		formattedStringBuilder.append(getFormattedString());
	}

}
