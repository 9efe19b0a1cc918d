/*
 * Holds pending items in a hash set, so fetch hands out whichever item the set's iterator yields
 * first and removes it. An item fetched and later added again is queued anew.
 */
package ct.universal.pattern.internal.core.algo.optimization.internal;

import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.CollectionUtil;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/*
 * Implementa una semplice lista di oggetti da prelevare in qualsiasi ordine.
 * 
 *  I duplicati sono sempre ignorati.
 */

class OptWorkQueue<T> {

	private final Set<T> items;

	/*
	 * constructors
	 */

	protected OptWorkQueue() {

		this(null);
	}

	protected OptWorkQueue(Collection<T> items) {

		this.items = CollectionUtil.newHashSetAddAllFrom(items);
	}

	protected boolean isEmpty() {

		return items.isEmpty();
	}

	protected T fetch() {

		Iterator<T> iterator = items.iterator();

		if (iterator.hasNext()) {

			T item = iterator.next();

			iterator.remove();

			return item;
		}

		// Null is returned only when empty, since add rejects null items.
		return null;
	}

	protected void add(T item) {

		Check.checkNotNull(item);

		items.add(item);
	}

	protected void addAll(Collection<T> items) {

		Check.checkNotNull(items);

		this.items.addAll(items);
	}
}
