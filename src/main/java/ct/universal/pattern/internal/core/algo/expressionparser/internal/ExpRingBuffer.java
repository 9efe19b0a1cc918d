/*
 * A fixed-capacity double-ended queue over a circular array. enqueueFront writes at headIndex and
 * advances it, while enqueueBack steps tailIndex back and writes there. The live elements
 * therefore run from tailIndex forward, wrapping around, to just before headIndex, and peek(0) is
 * the element at the tail. Both dequeue methods null the slot they free.
 */
package ct.universal.pattern.internal.core.algo.expressionparser.internal;

import ct.universal.pattern.internal.core.algo.util.Check;

class ExpRingBuffer<T> {

	private final Object[] queue;
	private int size;
	private int headIndex;
	private int tailIndex;

	protected ExpRingBuffer(int sizeRequired) {
		Check.checkArgument(sizeRequired >= 1);

		this.queue = new Object[sizeRequired];

		clear();
	}

	protected void clear() {
		this.size = 0;
		this.headIndex = 0;
		this.tailIndex = 0;

		for (int i = 0; i < this.queue.length; i++) {
			this.queue[i] = null;
		}
	}

	protected boolean isEmpty() {
		return (this.size == 0);
	}

	protected int size() {
		return this.size;
	}

	@SuppressWarnings("unchecked")
	protected T peek(int offset) {
		Check.checkIndex(offset, this.size);

		// Example with capacity 4: after enqueueBack of A and then B, tailIndex is 2, so peek(0)
		// returns B at slot 2 and peek(1) returns A at slot 3. One subtraction is enough because
		// checkIndex keeps offset below size, and size is at most the array length.
		int index = this.tailIndex + offset;

		if (index >= this.queue.length) {
			index -= this.queue.length;
		}

		return (T) this.queue[index];
	}

	protected void enqueueFront(T value) {
		// When size equals capacity, headIndex and tailIndex meet, so a further write would
		// overwrite a live element.
		Check.checkState(this.size < this.queue.length);

		this.queue[this.headIndex] = value;

		this.headIndex = incrementIndex(this.headIndex);
		this.size++;
	}

	protected void enqueueBack(T value) {
		Check.checkState(this.size < this.queue.length);

		this.tailIndex = decrementIndex(this.tailIndex);

		this.queue[this.tailIndex] = value;

		this.size++;
	}

	@SuppressWarnings("unchecked")
	protected T dequeueFront() {
		Check.checkState(this.size > 0);

		// headIndex points one past the front element, so it must step back before the read.
		this.headIndex = decrementIndex(this.headIndex);

		T value = (T) this.queue[this.headIndex];
		this.queue[this.headIndex] = null;

		this.size--;

		return value;
	}

	@SuppressWarnings("unchecked")
	protected T dequeueBack() {
		Check.checkState(this.size > 0);

		// tailIndex points at the back element itself, so it is read first and advanced
		// afterwards.
		T value = (T) this.queue[this.tailIndex];
		this.queue[this.tailIndex] = null;

		this.tailIndex = incrementIndex(this.tailIndex);

		this.size--;

		return value;
	}

	private int decrementIndex(int index) {
		int decrementedIndex = index - 1;
		return (decrementedIndex < 0) ? (this.queue.length - 1) : decrementedIndex;
	}

	private int incrementIndex(int index) {
		int incrementedIndex = index + 1;
		return (incrementedIndex < this.queue.length) ? incrementedIndex : 0;
	}
}
