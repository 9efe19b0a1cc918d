/*
 * Checks whether the elements of a collection map to pairwise distinct ids under a caller-supplied
 * id function.
 */
package ct.universal.pattern.internal.core.algo.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public interface UniqueItems {

  interface GetId<T1, T2> {
    T2 apply(T1 t1);
  }

  /**
   * Stops at the first repeated id; an empty collection yields true, and ids are compared through
   * a HashSet by equals and hashCode.
   */
  static <T1, T2> boolean idsAreUnique(Collection<T1> collection, GetId<T1, T2> getId) {
    Set<T2> set = new HashSet<>();
    for (T1 element : collection) {
      T2 id = getId.apply(element);
      if (set.contains(id)) {
        return false;
      }
      set.add(id);
    }
    return true;
  }

}
