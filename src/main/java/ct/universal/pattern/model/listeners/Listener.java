/*
 * Generic callback given the old value, the new value and the originating State.
 */
package ct.universal.pattern.model.listeners;

import ct.universal.pattern.model.State;

public interface Listener<T> {

	void updated (T oldValue, T newValue, State origin);
}
