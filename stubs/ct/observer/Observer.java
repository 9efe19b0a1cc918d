// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

import java.util.Collection;

/**
 * A generated observer: C code in a code base that watches variables and reaches goals.
 */
public interface Observer {

    /**
     * The goals of this observer; subclasses add their own to these.
     */
    Collection<Goal> getAllGoals();
}
