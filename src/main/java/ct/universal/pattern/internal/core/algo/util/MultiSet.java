/*
 * Counts how often each non-null item was added, keeping a positive count per item in a hash map
 * and dropping an item once its count falls to zero. size and asSet reflect distinct items, not
 * total additions.
 */
package ct.universal.pattern.internal.core.algo.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultiSet<T> {
    public boolean isEmpty() {
        return map.isEmpty();
    }
    
    public int size() {
        return map.size();
    }
    
    public void clear() {
        map.clear();
    }
    
    public void add(T item) {
        Check.checkNotNull(item);
        Long counter = map.get(item);
        counter = (counter != null) ? counter + 1 : 1L;
        map.put(item, counter);
    }
    
    /**
     * Returns false for an absent item. For example, a count of 2 becomes 1, while a count of 1
     * deletes the key, so contains turns false.
     */
    public boolean remove(T item) {
        Check.checkNotNull(item);
        Long existingCounter = map.get(item);
        boolean result = true;
        if (existingCounter == null) {
            result = false;
        } else if (existingCounter > 1) {
            map.put(item, existingCounter - 1);
        } else {
            Verify.verifyState(existingCounter == 1);
            map.remove(item);
        }
        
        return result;
    }
    
    public void removeExisting(T item) {
        boolean itemExisted = remove(item);
        Verify.verifyState(itemExisted);
    }
    
    public boolean contains(T item) {
        return map.containsKey(item);
    }

    /**
     * Get the single item in the multiset. 
     * 
     * The multiset must contain exactly one distinct item.
     */
    public T getSingle() {
        Check.checkState(size() == 1);
        Iterator<T> iterator = map.keySet().iterator();
        return iterator.next();
    }
    
    
    /**
     * This is the map's live key view, so later adds and removes show through it.
     */
    public Set<T> asSet() {
        return map.keySet();
    }

    private final Map<T, Long> map = new HashMap<>();
}
