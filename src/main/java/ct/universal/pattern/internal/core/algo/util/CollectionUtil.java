package ct.universal.pattern.internal.core.algo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Utility methods for common {@link Collection} operations.
 */
public class CollectionUtil {
    private CollectionUtil() {}

    /**
     * Returns a new list and leaves the input unchanged. Collections.sort is stable, so equal
     * elements keep their iteration order. With natural ordering, null elements make the sort
     * throw.
     */
    public static <T extends Comparable<T>> List<T> sortedListFrom(Collection<T> collection) {
        List<T> sortedList = new ArrayList<>();
        sortedList.addAll(collection);
        Collections.sort(sortedList);
        return sortedList;
    }

    public static <T> List<T> sortedListFrom(Collection<T> collection, Comparator<? super T> comparator) {
        List<T> sortedList = new ArrayList<>();
        sortedList.addAll(collection);
        Collections.sort(sortedList, comparator);
        return sortedList;
    }
    
    /**
     * Returns the same instance, not a copy, when the collection is non-empty. A null argument
     * throws.
     */
    public static <T extends Collection<?>> T nullIfEmpty(T collection) {
        if (collection.isEmpty()) {
            return null;
        } else {
            return collection;
        }
    }

    /**
     * Create a new {@link ArrayList}, and directly add the items passed as vararg array.
     * <code>null</code> values are added to the list as well. 
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayListAddFew(T ... items) {
        // Calling it with no arguments gives an empty list.
        ArrayList<T> list = new ArrayList<>();
        addItems(list, items);
        return list;
    }

    /**
     * Create a new {@link ArrayList}, and directly add the items passed as vararg array.
     * While <code>null</code> values are allowed as parameter, they will <b>not</b> get added to the list. 
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayListAddFewNonNull(T ... items) {
        ArrayList<T> list = new ArrayList<>();
        addNonNullItems(list, items);
        return list;
    }

    /**
     * Create a new {@link ArrayList}, and directly add the items from the {@link Collection}s passed as vararg array.
     * <code>null</code> collections are skipped, <code>null</code> items are added to the list. 
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayListAddAllFrom(Collection<? extends T> ... sourceCollections) {
        ArrayList<T> list = new ArrayList<>();
        addFromCollections(list, sourceCollections);
        return list;
    }

    /**
     * Create a new {@link ArrayList}, and directly add the items from the {@link Collection}s passed as vararg array.
     * <code>null</code> collections are skipped, <code>null</code> items will <b>not</b> get added to the list. 
     */
    @SafeVarargs
    public static <T> ArrayList<T> newArrayListAddAllFromNonNull(Collection<? extends T> ... sourceCollections) {
        ArrayList<T> list = new ArrayList<>();
        addNonNullFromCollections(list, sourceCollections);
        return list;
    }

    /**
     * Create a new {@link HashSet}, and directly add the items passed as vararg array.
     * <code>null</code> values are added to the set as well. 
     */
    @SafeVarargs
    public static <T> HashSet<T> newHashSetAddFew(T ... items) {
        // Duplicates collapse per equals, so the set can hold fewer items than were passed.
        HashSet<T> set = new HashSet<>();
        addItems(set, items);
        return set;
    }

    /**
     * Create a new {@link HashSet}, and directly add the items passed as vararg array.
     * While <code>null</code> values are allowed as parameter, they will <b>not</b> get added to the set. 
     */
    @SafeVarargs
    public static <T> HashSet<T> newHashSetAddFewNonNull(T ... items) {
        HashSet<T> set = new HashSet<>();
        addNonNullItems(set, items);
        return set;
    }

    /**
     * Create a new {@link HashSet}, and directly add the items from the {@link Collection}s passed as vararg array.
     * <code>null</code> collections are skipped, <code>null</code> items are added to the set. 
     */
    @SafeVarargs
    public static <T> HashSet<T> newHashSetAddAllFrom(Collection<? extends T> ... sourceCollections) {
        HashSet<T> set = new HashSet<>();
        addFromCollections(set, sourceCollections);
        return set;
    }

    /**
     * Create a new {@link HashSet}, and directly add the items from the {@link Collection}s passed as vararg array.
     * <code>null</code> collections are skipped, <code>null</code> items will <b>not</b> get added to the set. 
     */
    @SafeVarargs
    public static <T> HashSet<T> newHashSetAddAllFromNonNull(Collection<? extends T> ... sourceCollections) {
        HashSet<T> set = new HashSet<>();
        addNonNullFromCollections(set, sourceCollections);
        return set;
    }

    @SafeVarargs
    private static <T> void addItems(Collection<T> targetCollection, T... sourceItems) {
        final boolean allowNull = true;
        addItemsHelper(allowNull, targetCollection, sourceItems);
        return;
    }
    
    @SafeVarargs
    private static <T> void addNonNullItems(Collection<T> targetCollection, T... sourceItems) {
        final boolean allowNull = false;
        addItemsHelper(allowNull, targetCollection, sourceItems);
        return;
    }
    
    @SafeVarargs
    private static <T> void addItemsHelper(boolean allowNull, Collection<T> targetCollection, T... sourceItems) {
        for (T item: sourceItems) {
            // A null item is added only when allowNull is set. Non-null items are always added.
            if ((item != null) || allowNull) {
                targetCollection.add(item);
            }
        }
    }
    
    @SafeVarargs
    private static <T> void addFromCollections(Collection<T> targetCollection, Collection<? extends T> ... sourceCollections) {
        final boolean allowNull = true;
        addFromCollectionsHelper(allowNull, targetCollection, sourceCollections);
        return;
    }

    @SafeVarargs
    private static <T> void addNonNullFromCollections(Collection<T> targetCollection, Collection<? extends T> ... sourceCollections) {
        final boolean allowNull = false;
        addFromCollectionsHelper(allowNull, targetCollection, sourceCollections);
        return;
    }

    @SafeVarargs
    private static <T> void addFromCollectionsHelper(boolean allowNull, Collection<T> targetCollection, Collection<? extends T> ... sourceCollections) {
        for (Collection<? extends T> sourceCollection: sourceCollections) {
            // A null source collection is skipped silently instead of failing.
            if (sourceCollection == null) {
                continue;
            }
            
            // When nulls are allowed, addAll copies the source as is. Otherwise every item is
            // checked one by one.
            if (!allowNull) {
                addNonNullFromCollection(targetCollection, sourceCollection);
            } else {
                targetCollection.addAll(sourceCollection);
            }
        }
    }

    private static <T> void addNonNullFromCollection(Collection<T> targetCollection, Collection<? extends T> sourceCollection) {
        for (T item: sourceCollection) {
            if (item != null) {
                targetCollection.add(item);
            }
        }
    }
}
