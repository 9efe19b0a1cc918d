package ct.universal.pattern.internal.model;

import ct.universal.pattern.model.ObservableModelEntity;
import ct.universal.pattern.model.listeners.Listener;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Keeps the listeners of a model entity. Subclasses decide what a change notification carries.
 *
 * @param <T> The type of the entity's value.
 */
public abstract class ObservableModelEntityImpl<T> implements ObservableModelEntity<T> {
	/**
	 * The registered listeners, in the order they were added; not written to XML.
	 */
	@XmlTransient
	protected final List<Listener<T>> listeners = new ArrayList<>();

	@Override
	public void addListener(Listener<T> listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(Listener<T> listener) {
		listeners.remove(listener);
	}

	/**
	 * Notifies the listeners that the value changed from oldValue to newValue.
	 */
	public abstract void fireListeners(T oldValue, T newValue);
}
