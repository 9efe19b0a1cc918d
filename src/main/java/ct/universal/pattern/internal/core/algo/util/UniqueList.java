/*
 * Keeps distinct non-null items in insertion order, pairing a HashSet for membership tests with an
 * ArrayList for order, so both always hold the same items. Adding an item already present leaves
 * the list unchanged.
 */
package ct.universal.pattern.internal.core.algo.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UniqueList<T> {

  /*
   * Distinct items in insertion order. Removing items rebuilds both the set and
   * the list.
   */

  private Set<T> set;
  private List<T> list;

  public UniqueList() {
    this((Collection<? extends T>) null);
  }

  public UniqueList(Collection<? extends T> srcCollection) {
    newSetAndList();
    if (srcCollection != null) {
      addAll(srcCollection);
    }
  }

  private void newSetAndList() {
    set = new HashSet<T>();
    list = new ArrayList<T>();
  }

  public boolean isEmpty() {
    return list.isEmpty();
  }

  public int size() {
    return list.size();
  }

  public void add(T dstItem) {
    Check.checkNotNull(dstItem);
    if (!set.contains(dstItem)) {
      set.add(dstItem);
      list.add(dstItem);
    }
  }

  public void addAll(Collection<? extends T> dstCollection) {
    Check.checkNotNull(dstCollection);
    for (T item : dstCollection) {
      add(item);
    }
  }

  /**
   * set.removeAll leaves only the survivors in the set; the old list is then replayed in order and
   * only survivors are re-added. Example: [a, b, c] minus {b, x} gives [a, c]. When nothing
   * matches, nothing is rebuilt.
   */
  public void removeAll(Collection<T> delColl) {
    Check.checkNotNull(delColl);
    if (set.removeAll(delColl)) {
      Set<T> setSave = set;
      List<T> listSave = list;
      newSetAndList();
      for (T item : listSave) {
        if (setSave.contains(item)) {
          add(item);
        }
      }
    }
  }

  public boolean contains(T item) {
    Check.checkNotNull(item);
    return set.contains(item);
  }

  /**
   * Returns the backing list itself, so callers must not modify it; changes would not reach the
   * set.
   */
  public List<T> getList() {
    return list;
  }

}
