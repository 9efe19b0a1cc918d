/*
 * Lets listeners typed to the entity's value be registered and removed.
 */
package ct.universal.pattern.model;

import ct.universal.pattern.model.listeners.Listener;

public interface ObservableModelEntity<T> {
    void addListener(Listener<T> listener);
    void removeListener(Listener<T> listener);
}
